/*
 * Checks voice dialling: spoken or broadcast callee names are resolved against the phone book and
 * turned into ACTION_CALL intents. setUp installs PhoneBook with one contact, grants contacts and
 * call permissions and starts voice through VoiceUp; tearDown stops voice. nextCall returns the
 * tel: data of the next started activity only when that activity is a call, and null otherwise.
 */
package com.draroren.carassist.bt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.draroren.testing.PhoneBook;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.VoiceUp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.voice.Utterances;

@RunWith(RobolectricTestRunner.class)
public class VoiceContactsReceiverTest {
    @Rule
    public PhoneHost phone = new PhoneHost();

    @Before
    public void setUp() {
        PhoneBook.install();
        PhoneBook.addContact(phone.app.getContentResolver(), "张三", "13800138000");
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        VoiceUp.start(phone);
    }

    @After
    public void tearDown() {
        VoiceUp.stop();
    }

    private String nextCall() {
        // Each call consumes one started intent, so a non-call intent yields null and the next
        // poll looks at the following one.
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        return call != null && Intent.ACTION_CALL.equals(call.getAction()) ? call.getDataString() : null;
    }

    @Test
    public void sayingCallAndANameDialsTheContactsNumberAlsoOfOneAddedLater() {
        // Sync starts before anything is said, and a contact added afterwards must still be
        // dialled without starting sync again.
        ContactsService.startSync(phone.app);
        // Each command is preceded by the wake word.
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("打电话给张三");
        phone.waitFor(() -> VoiceUp.spoke("打电话给张三"), 20000);
        phone.waitFor(() -> "tel:13800138000".equals(nextCall()), 5000);

        PhoneBook.addContact(phone.app.getContentResolver(), "李四", "13900139000");
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("打电话给李四");
        phone.waitFor(() -> "tel:13900139000".equals(nextCall()), 20000);
    }

    @Test
    public void aNumberIsDialledAsItIsAndAnUnknownNameNotAtAll() {
        // Both callees go straight to the receiver by broadcast, with no speech involved. The
        // unknown name is sent first.
        for (String callee : new String[]{"王五", "10086"}) {
            phone.app.sendBroadcast(new Intent("com.voice.Contacts").setPackage(phone.app.getPackageName())
                    .putExtra("value_caller", callee));
        }
        phone.waitFor(() -> VoiceUp.spoke("打电话给10086"), 5000);
        // peek waits without consuming, so nextCall can still check the intent.
        phone.waitFor(() -> shadowOf(phone.app).peekNextStartedActivity() != null, 5000);
        assertEquals("tel:10086", nextCall());
        // The unknown name never produced a spoken call prompt.
        assertTrue(!VoiceUp.spoke("打电话给王五"));
    }
}
