/*
 * Builds the 44-byte header of an uncompressed PCM WAV file and writes bytes over the start of an
 * existing file. WavHeader derives byte rate, block alignment and data length from the file
 * length, sample rate, channel count and sample width. buildWavHeader serialises its fields in WAV
 * order through ByteUtils, with integers little-endian. writeWavFile then overwrites the first
 * bytes in place. dataLength treats the first 44 bytes of fileLength as header, so the result is
 * meant to go over a file that begins with those bytes reserved.
 */
package com.valletro.aphrodite.common.recorder.core.wav;

import com.valletro.aphrodite.common.recorder.core.utils.ByteUtils;
import com.valletro.aphrodite.common.recorder.core.utils.FileUtils;
import com.valletro.aphrodite.common.recorder.core.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAV utility functions.
 */
public class WavUtils {

    private static final String logTag = WavUtils.class.getSimpleName();

    /**
     * WAV file header.
     */
    public static final class WavHeader {
        final String riffTag = "RIFF";
        final String waveTag = "WAVE";
        final String fmtTag = "fmt ";
        /**
         * Size of the PCM fmt chunk body: audioFormat, channels, sampleRate, byteRate, blockAlign
         * and bitsPerSample take 2+2+4+4+2+2 = 16 bytes.
         */
        final int fmtChunkSize = 16;
        /**
         * Format code 1 marks uncompressed PCM in WAV.
         */
        final short audioFormat = 1;
        final String dataTag = "data";
        int fileLength = 0;
        short channels = 0;
        int sampleRate = 0;
        int byteRate = 0;
        short blockAlign = 0;
        short bitsPerSample = 0;
        int dataLength = 0;

        WavHeader(int fileLength, int sampleRate, short channels, short bitsPerSample) {
            this.fileLength = fileLength;
            this.channels = channels;
            this.sampleRate = sampleRate;
            // Bytes per second. Example: 44100 Hz, 16-bit and 2 channels give (44100*16)/8 =
            // 88200, times 2 = 176400.
            this.byteRate = ((sampleRate * bitsPerSample) / 8) * channels;
            // Bytes per sample frame across all channels: (2*16)/8 = 4 for 16-bit stereo.
            this.blockAlign = (short) ((channels * bitsPerSample) / 8);
            this.bitsPerSample = bitsPerSample;
            // The 44 subtracted is the header length, so fileLength must count the header bytes as
            // well as the audio.
            this.dataLength = fileLength - 44;
        }
    }

    /**
     * build the wav header
     */
    public static byte[] buildWavHeader(int fileLength, int recordingRate, int channels, int bSamples) {
        // channels and bSamples are narrowed to short to match the 2-byte header fields.
        WavHeader wavHeader = new WavHeader(fileLength, recordingRate, (short) channels, (short) bSamples);

        // The innermost merge runs first, so the fields come out in WAV order: RIFF, fileLength as
        // passed, WAVE, fmt, 16, format, channels, rate, byte rate, block align, bits, data,
        // dataLength. That gives nine 4-byte and four 2-byte fields, 36 + 8 = 44 bytes.
        return ByteUtils.merge(
                ByteUtils.merge(
                        ByteUtils.merge(
                                ByteUtils.merge(
                                        ByteUtils.merge(
                                                ByteUtils.merge(
                                                        ByteUtils.merge(
                                                                ByteUtils.merge(
                                                                        ByteUtils.merge(
                                                                                ByteUtils.merge(
                                                                                        ByteUtils.merge(
                                                                                                ByteUtils.merge(
                                                                                                        ByteUtils.toBytes(wavHeader.riffTag),
                                                                                                        ByteUtils.toBytes(wavHeader.fileLength)),
                                                                                                ByteUtils.toBytes(wavHeader.waveTag)),
                                                                                        ByteUtils.toBytes(wavHeader.fmtTag)),
                                                                                ByteUtils.toBytes(wavHeader.fmtChunkSize)),
                                                                        ByteUtils.toBytes(wavHeader.audioFormat)),
                                                                ByteUtils.toBytes(wavHeader.channels)),
                                                        ByteUtils.toBytes(wavHeader.sampleRate)),
                                                ByteUtils.toBytes(wavHeader.byteRate)),
                                        ByteUtils.toBytes(wavHeader.blockAlign)),
                                ByteUtils.toBytes(wavHeader.bitsPerSample)),
                        ByteUtils.toBytes(wavHeader.dataTag)),
                ByteUtils.toBytes(wavHeader.dataLength));
    }

    /**
     * write the given bytes at the start of the file
     */
    public static void writeWavFile(File file, byte[] b) {
        // A null file, a missing path or a directory returns silently: nothing is written or
        // logged.
        if (!FileUtils.isExistingFile(file)) {
            return;
        }

        RandomAccessFile rwFile = null;
        try {
            // "rw" mode does not truncate, so only the first b.length bytes are replaced and the
            // audio after them stays in place.
            rwFile = new RandomAccessFile(file, "rw");
            rwFile.seek(0);
            rwFile.write(b);
        } catch (Exception e) {
            // Failures are logged and not rethrown, so callers cannot tell whether the header was
            // written.
            Logger.logException(e, logTag, e.getMessage());
        } finally {
            // rwFile is still null when opening failed, and then there is nothing to close.
            if (rwFile != null) {
                try {
                    rwFile.close();
                } catch (IOException e) {
                    Logger.logException(e, logTag, e.getMessage());
                }
            }
        }
    }
}
