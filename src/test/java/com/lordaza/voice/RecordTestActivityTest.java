/*
 * Checks the record-test screen end to end. With the debug-file switch on, the activity writes the
 * silent PCM from PhoneHost's microphone to a file. Once the switch is off and playback is
 * enabled, playing that file must hand every byte of it to an AudioTrack.
 */
package com.lordaza.voice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.Switch;

import com.draroren.testing.PhoneHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordTestActivityTest {
    @Rule
    public PhoneHost phone = new PhoneHost();

    @Test
    public void recordsThePcmToAFileAndPlaysItBack() {
        shadowOf(phone.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordTestActivity activity = Robolectric.setupActivity(RecordTestActivity.class);
        Switch debugFile = activity.findViewById(R.id.sw_debug_file);

        debugFile.setChecked(true);
        File pcm = new File(Environment.getExternalStorageDirectory(), "petal/petal_original.pcm");
        // PhoneHost's microphone returns zeros at a real-time pace, so the file grows only while
        // waitFor lets real time pass.
        phone.waitFor(() -> pcm.length() > 3200, 5000);
        debugFile.setChecked(false);
        phone.waitFor(() -> activity.findViewById(R.id.btn_play).isEnabled(), 2000);

        long[] played = {0};
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
        activity.playPcmFile();
        // The bytes written to AudioTrack must add up to the file's length, so no part of the file
        // is dropped or played twice.
        assertEquals(pcm.length(), played[0]);
    }
}
