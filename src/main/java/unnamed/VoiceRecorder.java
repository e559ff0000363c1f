package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.ByteArrayOutputStream;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM and hands it back as WAV bytes, the form
 * speech-to-text takes. The caller must hold RECORD_AUDIO. Reading runs on its own thread; when a
 * recording reaches MAX_MILLIS the reading stops and onLimit is invoked, so the owner can call
 * stop() (it may be invoked from the reading thread).
 */
public final class VoiceRecorder {
    public static final int SAMPLE_RATE = 16000;
    public static final long MAX_MILLIS = 60000L;
    /** Less audio than this (half a second) counts as nothing caught. */
    public static final int MIN_BYTES = SAMPLE_RATE;

    public volatile boolean recording;
    public long startedAt;
    public AudioRecord audioRecord;
    public Thread reader;
    public final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    /** Returns false when the microphone can't be opened, for example while another app holds it. */
    public boolean start(Handle onLimit) {
        if (recording) {
            return true;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, SAMPLE_RATE * 2));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return false;
            }
            record.startRecording();
            if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                record.release();
                return false;
            }
        } catch (Throwable e) {
            return false;
        }
        synchronized (pcm) {
            pcm.reset();
        }
        audioRecord = record;
        startedAt = System.currentTimeMillis();
        recording = true;
        long maxBytes = MAX_MILLIS * SAMPLE_RATE * 2 / 1000L;
        reader = new Thread(() -> {
            byte[] chunk = new byte[4096];
            while (recording) {
                int count = record.read(chunk, 0, chunk.length);
                if (count < 0) {
                    break;
                }
                int size;
                synchronized (pcm) {
                    pcm.write(chunk, 0, count);
                    size = pcm.size();
                }
                if (size >= maxBytes) {
                    onLimit.invoke();
                    break;
                }
            }
        }, "VoiceRecorder");
        reader.start();
        return true;
    }

    /** Ends the recording: the WAV bytes, or null when it wasn't recording or too little was caught. */
    public byte[] stop() {
        if (!recording) {
            return null;
        }
        recording = false;
        Thread thread = reader;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(2000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        reader = null;
        AudioRecord record = audioRecord;
        audioRecord = null;
        try {
            record.stop();
        } catch (Throwable ignored) {
        }
        record.release();
        byte[] data;
        synchronized (pcm) {
            data = pcm.toByteArray();
            pcm.reset();
        }
        if (data.length < MIN_BYTES) {
            return null;
        }
        return toWav(data);
    }

    /** The PCM behind a 44-byte RIFF/WAVE header for 16 kHz mono 16-bit. */
    public static byte[] toWav(byte[] data) {
        byte[] wav = new byte[44 + data.length];
        int byteRate = SAMPLE_RATE * 2;
        writeAscii(wav, 0, "RIFF");
        writeInt(wav, 4, 36 + data.length);
        writeAscii(wav, 8, "WAVE");
        writeAscii(wav, 12, "fmt ");
        writeInt(wav, 16, 16);
        writeShort(wav, 20, 1);
        writeShort(wav, 22, 1);
        writeInt(wav, 24, SAMPLE_RATE);
        writeInt(wav, 28, byteRate);
        writeShort(wav, 32, 2);
        writeShort(wav, 34, 16);
        writeAscii(wav, 36, "data");
        writeInt(wav, 40, data.length);
        System.arraycopy(data, 0, wav, 44, data.length);
        return wav;
    }

    private static void writeAscii(byte[] out, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            out[at + i] = (byte) text.charAt(i);
        }
    }

    private static void writeInt(byte[] out, int at, int value) {
        out[at] = (byte) value;
        out[at + 1] = (byte) (value >> 8);
        out[at + 2] = (byte) (value >> 16);
        out[at + 3] = (byte) (value >> 24);
    }

    private static void writeShort(byte[] out, int at, int value) {
        out[at] = (byte) value;
        out[at + 1] = (byte) (value >> 8);
    }
}
