/*
 * Stand-in for the in-house audio engine's iFlytek recorder (com.xiaomi.audioengine.IFlyTekAudioManager),
 * a Kotlin object (INSTANCE). It records the microphone for real, 16 kHz mono 16-bit PCM, into a
 * WAV file in the app's cache, reporting start, stop and errors to its listener on the main
 * thread. iFlytek's speech recognition is a remote service that is not here: no dynamic results
 * are reported and a take has no recognised text.
 */
package com.xiaomi.audioengine;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.valletro.aphrodite.common.data.audiotrack.SubtitleBean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class IFlyTekAudioManager {
    public static final IFlyTekAudioManager INSTANCE = new IFlyTekAudioManager();

    private static final int SAMPLE_RATE = 16000;
    private static final int BYTE_RATE = SAMPLE_RATE * 2;
    private static final int WAV_HEADER_SIZE = 44;

    private static Context engineContext;
    private static String engineParams;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private OnRecordListener listener;
    /** The take being recorded, or null. */
    private volatile Take current;
    /** The file of the last finished take, which getResult answers with. */
    private volatile File lastTake;

    private IFlyTekAudioManager() {
    }

    /** Sets the engine up for the app; params is iFlytek's parameter text ("appid=…"). */
    public static synchronized void initManager(Context context, String params) {
        engineContext = context.getApplicationContext();
        engineParams = params;
    }

    public synchronized void init(Context context, OnRecordListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** The last finished take: its file, with no subtitle lines (no recognition here); or null. */
    public SubtitleBean getResult() {
        File take = lastTake;
        if (take == null) {
            return null;
        }
        SubtitleBean result = new SubtitleBean();
        result.setFilePath(take.getAbsolutePath());
        result.setSubtitles(new java.util.ArrayList<>());
        return result;
    }

    public boolean isListening() {
        return current != null;
    }

    public synchronized void startRecord() {
        if (current != null) {
            return;
        }
        Context filesContext = context != null ? context : engineContext;
        if (filesContext == null) {
            report("录音引擎未初始化");
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, SAMPLE_RATE / 5));
        } catch (RuntimeException e) {
            report("录音启动失败");
            return;
        }
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            recorder.release();
            report("录音启动失败");
            return;
        }
        File file = new File(filesContext.getCacheDir(), "iflytek_record_" + System.currentTimeMillis() + ".wav");
        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            recorder.release();
            report("录音启动失败");
            return;
        }
        Take take = new Take(recorder, file, listener);
        current = take;
        final OnRecordListener started = listener;
        mainHandler.post(() -> {
            if (started != null && started == listener) {
                started.onStart();
            }
        });
        Thread thread = new Thread(() -> record(take, Math.max(bufferSize, 1024)), "iflytek-record");
        thread.start();
    }

    public synchronized void stopRecord() {
        end();
    }

    /** Ends any take without reporting it and forgets the listener. */
    public synchronized void destroy() {
        end();
        listener = null;
        context = null;
    }

    private void end() {
        Take take = current;
        if (take != null) {
            take.running = false;
            current = null;
        }
    }

    /** Runs on the recording thread until the take is stopped. */
    private void record(Take take, int bufferSize) {
        AudioRecord recorder = take.recorder;
        File file = take.file;
        OnRecordListener owner = take.listener;
        String error = null;
        byte[] buffer = new byte[bufferSize];
        long dataSize = 0;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            out.write(new byte[WAV_HEADER_SIZE]);
            long startedAt = SystemClock.elapsedRealtime();
            while (take.running) {
                // The microphone gives BYTE_RATE bytes a second; a recorder that answers at once
                // (as on a host without one) is paced to that rate.
                long due = (SystemClock.elapsedRealtime() - startedAt) * BYTE_RATE / 1000 - dataSize;
                if (due < buffer.length) {
                    Thread.sleep(Math.max(1, (buffer.length - due) * 1000 / BYTE_RATE));
                    continue;
                }
                int read = recorder.read(buffer, 0, buffer.length);
                if (read < 0) {
                    error = "录音失败";
                    break;
                }
                if (read == 0) {
                    Thread.sleep(10);
                    continue;
                }
                out.write(buffer, 0, read);
                dataSize += read;
            }
            out.seek(0);
            out.write(wavHeader(dataSize));
        } catch (IOException e) {
            error = "录音文件写入失败";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            synchronized (this) {
                if (current == take) {
                    current = null;
                }
            }
            try {
                recorder.stop();
            } catch (IllegalStateException ignored) {
                // already stopped
            }
            recorder.release();
        }
        if (error == null) {
            lastTake = file;
        } else {
            file.delete();
        }
        final String failure = error;
        mainHandler.post(() -> {
            // A listener replaced or dropped by destroy() hears nothing of this take.
            if (owner == null || owner != listener) {
                return;
            }
            if (failure != null) {
                owner.onError(failure);
            } else {
                owner.onStop(false);
            }
        });
    }

    private void report(String error) {
        final OnRecordListener owner = listener;
        mainHandler.post(() -> {
            if (owner != null && owner == listener) {
                owner.onError(error);
            }
        });
    }

    private static byte[] wavHeader(long dataSize) {
        int byteRate = BYTE_RATE;
        long riffSize = dataSize + WAV_HEADER_SIZE - 8;
        return new byte[]{
                'R', 'I', 'F', 'F', (byte) riffSize, (byte) (riffSize >> 8), (byte) (riffSize >> 16), (byte) (riffSize >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
                (byte) SAMPLE_RATE, (byte) (SAMPLE_RATE >> 8), (byte) (SAMPLE_RATE >> 16), (byte) (SAMPLE_RATE >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                2, 0, 16, 0,
                'd', 'a', 't', 'a', (byte) dataSize, (byte) (dataSize >> 8), (byte) (dataSize >> 16), (byte) (dataSize >> 24)};
    }

    private static final class Take {
        final AudioRecord recorder;
        final File file;
        final OnRecordListener listener;
        volatile boolean running = true;

        Take(AudioRecord recorder, File file, OnRecordListener listener) {
            this.recorder = recorder;
            this.file = file;
            this.listener = listener;
        }
    }

    /** What the engine reports about a take, on the main thread. */
    public interface OnRecordListener {
        void onStart();

        /** The take ended; timeOver is true when the engine ended it itself. */
        void onStop(boolean timeOver);

        void onError(String message);

        /** Recognised text while the take goes on. */
        void onDynamicResult(String result);
    }
}
