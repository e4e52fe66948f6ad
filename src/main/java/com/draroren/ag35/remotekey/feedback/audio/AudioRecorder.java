/*
 * Records microphone audio to a new file under the external storage root, named by the current
 * time in milliseconds. start builds a fresh MediaRecorder and replaces any earlier one, stop ends
 * the capture, and release frees the recorder. getOutputPath returns the path chosen by the most
 * recent start.
 */
package com.draroren.ag35.remotekey.feedback.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private MediaRecorder recorder;
    private String outputPath;
    private File outputFile;

    public void start() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            // An earlier recorder is reset and released before a new one is made, so each start
            // writes its own file; a start at millisecond 1700 gives "/1700.wma" under the storage
            // root.
            recorder.reset();
            recorder.release();
            recorder = null;
            recorder = new MediaRecorder();
        }
        outputPath = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".wma";
        outputFile = new File(outputPath);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC); //设置麦克风
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputFile.getAbsolutePath());
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    public void stop() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            // stop keeps the recorder object, so a later start or release is still needed to free
            // it.
            recorder.stop();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }
}
