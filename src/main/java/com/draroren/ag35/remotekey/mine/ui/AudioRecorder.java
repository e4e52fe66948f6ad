/*
 * Records microphone audio to an AMR-NB file in a 3GPP container in the external storage root,
 * using one reusable MediaRecorder. The expected order is startRecording, then stopRecording, then
 * release.
 */
package com.draroren.ag35.remotekey.mine.ui;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private String filePath;
    private MediaRecorder mediaRecorder;
    private File outputFile;

    public void startRecording() {
        // The first call creates the recorder; later calls reset it, so a stopped instance can be
        // configured again.
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
        } else {
            mediaRecorder.reset();
        }

        File sdcardDir = Environment.getExternalStorageDirectory();
        String time = String.valueOf(System.currentTimeMillis());
        // The file is named after the current millisecond time, so 1234 ms gives "<dir>/1234.amr".
        filePath = sdcardDir + "/" + time + ".amr";

        outputFile = new File(filePath);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed prepare the recorder is freed and nulled, so stopRecording and release
            // then do nothing.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void stopRecording() {
        if (mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.stop();
        }
    }

    public void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }
}
