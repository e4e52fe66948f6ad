/*
 * Checks app-level lifecycle. After MainActivity starts with PhoneHost.START, push initializes and
 * RecordService records. Going to the background stops AlertService and the microphone, and coming
 * back restarts recording. BackendRule wraps PhoneHost through a RuleChain, so the backend is set
 * up before the phone host and torn down after it.
 */
package com.draroren.carassist.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draroren.carassist.bt.voice.AlertService;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneHost;
import com.lordaza.voice.RecordService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    public BackendRule backend = new BackendRule();
    public PhoneHost phone = new PhoneHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    @Test
    public void pushRegistersTheDeviceAndTheBackgroundStopsAlertsAndTheMicrophone() {
        MainActivity main = phone.launch(PhoneHost.START);
        RecordService microphone = phone.service(RecordService.class);
        // Push is ready once registered; the activity's polling then registers the device with the backend.
        phone.waitFor(() -> main.getPushInitialized() && microphone.isRecording(), 10000);
        assertTrue(((App) phone.app).getPushReady());

        // away(true) puts the app in the background. The first service stopped afterwards must be
        // AlertService.
        phone.away(true);
        Intent stopped = shadowOf(phone.app).getNextStoppedService();
        assertEquals(AlertService.class.getName(), stopped.getComponent().getClassName());
        // Recording stops asynchronously, so the test waits up to 2000 ms.
        phone.waitFor(() -> !microphone.isRecording(), 2000);

        phone.away(false);
        phone.waitFor(microphone::isRecording, 2000);
    }
}
