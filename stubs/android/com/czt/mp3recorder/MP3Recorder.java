/*
 * Stand-in for com.czt.mp3recorder.MP3Recorder (a microphone recording to an MP3 file; not
 * served). There is no microphone here: start() creates the file it is given, stop() writes into
 * it an MP3 of silence as long as the recording ran (MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz
 * mono, each 1152 samples long) and closes it.
 */
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    /** Frame header: sync, MPEG-1, Layer III, no CRC, 128 kbit/s, 44.1 kHz, no padding, mono. */
    private static final byte[] FRAME_HEADER = {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4};
    /** 144 * 128000 / 44100 bytes; the rest after the header is zero: a silent frame. */
    private static final int FRAME_LENGTH = 417;
    private static final double FRAME_MILLIS = 1152 * 1000.0 / 44100;

    private final File file;
    private FileOutputStream out;
    private long startedAt;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Starts recording into the file; fails when the file cannot be written. */
    public void start() throws IOException {
        if (out != null) {
            return;
        }
        out = new FileOutputStream(file);
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Ends the recording: the file holds the silence recorded so far. */
    public void stop() {
        if (out == null) {
            return;
        }
        long frames = Math.max(1, Math.round((SystemClock.elapsedRealtime() - startedAt) / FRAME_MILLIS));
        byte[] frame = new byte[FRAME_LENGTH];
        System.arraycopy(FRAME_HEADER, 0, frame, 0, FRAME_HEADER.length);
        try {
            // The file gets its data only here and stays empty until stop(); the library encodes
            // while it records, so its file grows during recording.
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            // the recording ends with what was written
        } finally {
            try {
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
        }
    }
}
