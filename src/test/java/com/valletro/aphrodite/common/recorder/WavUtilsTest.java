/*
 * Checks that `WavUtils.buildWavHeader` yields a 44-byte little-endian RIFF/WAVE header from the
 * total length, sample rate, channel count and bits per sample. `writeWavFile` overwrites the
 * start of an existing file in place, leaving the PCM data after byte 44 untouched. `writeWavFile`
 * never creates a missing file, and `FileUtils.ensureDirectory` refuses blank paths and regular
 * files.
 */
package com.valletro.aphrodite.common.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valletro.aphrodite.common.recorder.core.utils.FileUtils;
import com.valletro.aphrodite.common.recorder.core.wav.WavUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WavUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void headerWrittenOverPcmIsReadBack() throws Exception {
        File wav = folder.newFile("voice.wav");
        // The file is 44 header bytes followed by 3200 bytes of PCM. The marker 7 in the first PCM
        // byte shows whether writing the header shifted or overwrote the audio.
        byte[] pcm = new byte[44 + 3200];
        pcm[44] = 7;
        java.nio.file.Files.write(wav.toPath(), pcm);

        // The whole file length, 3244, is passed, so the header fields below derive from it.
        WavUtils.writeWavFile(wav, WavUtils.buildWavHeader((int) wav.length(), 16000, 1, 16));

        byte[] head = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
            in.readFully(head);
            in.seek(44);
            assertEquals(7, in.read());
        }
        ByteBuffer b = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(head, 0, 4, StandardCharsets.US_ASCII));
        assertEquals(3244, b.getInt(4));
        assertEquals("WAVEfmt ", new String(head, 8, 8, StandardCharsets.US_ASCII));
        // The format chunk is 16 bytes long and declares PCM (1) with one channel.
        assertEquals(16, b.getInt(16));
        assertEquals(1, b.getShort(20));
        assertEquals(1, b.getShort(22));
        assertEquals(16000, b.getInt(24));
        // Byte rate = 16000 samples × 1 channel × 16 bits / 8 = 32000. Block align = 1 × 16 / 8 =
        // 2.
        assertEquals(32000, b.getInt(28));
        assertEquals(2, b.getShort(32));
        assertEquals(16, b.getShort(34));
        assertEquals("data", new String(head, 36, 4, StandardCharsets.US_ASCII));
        // Data size is the passed length minus the 44-byte header: 3244 − 44 = 3200.
        assertEquals(3200, b.getInt(40));
        // The length is unchanged, so the header replaced the first 44 bytes rather than being
        // prepended.
        assertEquals(3244, wav.length());
    }

    @Test
    public void stereoHeaderHasItsRatesAndNoFileIsCreated() {
        // For stereo at 44100 Hz, byte rate = 44100 × 2 × 2 = 176400 and block align = 2 × 2 = 4.
        ByteBuffer b = ByteBuffer.wrap(WavUtils.buildWavHeader(1044, 44100, 2, 16)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44, b.capacity());
        assertEquals(176400, b.getInt(28));
        assertEquals(4, b.getShort(32));

        File missing = new File(folder.getRoot(), "missing.wav");
        // Writing to a path that does not exist leaves it absent. Writing to a directory leaves it
        // a directory.
        WavUtils.writeWavFile(missing, new byte[]{1});
        assertFalse(missing.exists());
        WavUtils.writeWavFile(folder.getRoot(), new byte[]{1});
        assertTrue(folder.getRoot().isDirectory());
    }

    @Test
    public void ensureDirectoryRefusesBlankAndFiles() throws Exception {
        assertFalse(FileUtils.ensureDirectory("  "));
        assertFalse(FileUtils.ensureDirectory(folder.newFile("plain").getPath()));
        String nested = new File(folder.getRoot(), "a/b").getPath();
        assertTrue(FileUtils.ensureDirectory(nested));
        assertTrue(new File(nested).isDirectory());
    }
}
