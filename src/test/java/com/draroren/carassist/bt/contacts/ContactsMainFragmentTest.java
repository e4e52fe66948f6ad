/*
 * Tests the phone tab: call history and contact lists built from the installed PhoneBook, the call
 * pad that filters both lists and dials, the contact reader's handling of a nameless row, and
 * PhoneLocation's prefix lookup. setUp seeds two contacts and two calls, and press maps pad
 * characters to grid positions. BackendRule wraps PhoneHost in a RuleChain; the fields are left
 * unannotated so only the chain applies them.
 */
package com.draroren.carassist.bt.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.draroren.carassist.bt.contact.ContactsReader;
import com.draroren.carassist.bt.contacts.callhistory.CallHistoryItem;
import com.draroren.carassist.bt.contacts.callhistory.PhoneLocation;
import com.draroren.testing.BackendRule;
import com.draroren.testing.PhoneBook;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.VoiceUp;
import com.lordaza.voice.RecordService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ContactsMainFragmentTest {
    public BackendRule backend = new BackendRule();
    public PhoneHost phone = new PhoneHost();
    @Rule
    public RuleChain rules = RuleChain.outerRule(backend).around(phone);

    @Before
    public void setUp() {
        PhoneBook.install();
        PhoneBook.addContact(phone.app.getContentResolver(), "张三", "13800138000");
        PhoneBook.addContact(phone.app.getContentResolver(), "李四", "13912345678");
        // Each call takes a number, a time, a type and a cached name. The second call has no name,
        // so history identifies it by number.
        PhoneBook.addCall(phone.app.getContentResolver(), "13800138000", 1000L, 1, "张三");
        PhoneBook.addCall(phone.app.getContentResolver(), "18607551234", 2000L, 3, null);
    }

    @Test
    public void telTabListsHistoryAndContactsTheCallPadFiltersAndCalls() {
        // Granted at the start, voice comes up with it (microphone on).
        phone.launch(PhoneHost.START);
        phone.waitFor(() -> phone.service(RecordService.class).isRecording(), 10000);
        ContactsMainFragment tab = phone.tab(R.id.navigation_tel, "ContactsMainFragment");
        View root = tab.requireView();
        ListAdapter history = ((ListView) root.findViewById(R.id.lvCallHistory)).getAdapter();
        // Waiting for the older entry's region description means the lookups have finished. The
        // newer call (time 2000) is listed first, at index 0.
        phone.waitFor(() -> "北京".equals(((CallHistoryItem) history.getItem(1)).description), 5000);
        assertEquals(2, history.getCount());
        assertEquals("18607551234", ((CallHistoryItem) history.getItem(0)).number);
        assertEquals("广东", ((CallHistoryItem) history.getItem(0)).description);
        assertEquals("张三", ((CallHistoryItem) history.getItem(1)).name);

        ViewPager pager = root.findViewById(R.id.mViewPager);
        // Pager child 1 is the contact list, holding both seeded contacts.
        ListView contacts = (ListView) pager.getChildAt(1);
        assertEquals(2, contacts.getAdapter().getCount());

        pager.setCurrentItem(1, false);
        // Expanding the call pad shows the presenter, whose grid holds the keys.
        root.findViewById(R.id.ivCallPadCollapseButton).performClick();
        phone.waitFor(() -> tab.presenter.isShowing(), 2000);
        GridView keys = tab.presenter.findViewById(R.id.gvCallPad);
        // After 1, 3, 9 only the contact whose number starts with 139 remains.
        press(keys, "139");
        assertEquals(1, contacts.getAdapter().getCount());

        pager.setCurrentItem(0, false);
        // Three erases clear 139. The full number then filters history on page 0 down to its
        // single matching call.
        press(keys, "<<<18607551234");
        phone.waitFor(() -> history.getCount() == 1, 2000);

        // D dials: voice announces the call, and an ACTION_CALL intent with the tel: URI follows.
        press(keys, "D");
        phone.waitFor(() -> VoiceUp.spoke("打电话给18607551234"), 10000);
        phone.waitFor(() -> {
            Intent call = shadowOf(phone.app).getNextStartedActivity();
            return call != null && Intent.ACTION_CALL.equals(call.getAction())
                    && "tel:18607551234".equals(call.getDataString());
        }, 5000);
    }

    @Test
    public void aContactWithoutANameLeavesTheOthersListed() {
        // Sorted by name, the nameless row comes first.
        PhoneBook.addContact(phone.app.getContentResolver(), null, "10086");
        // The nameless contact is still read, so all three rows come back.
        assertEquals(3, ContactsReader.INSTANCE.readContacts(phone.app).size());
    }

    /** Keys of the pad: digits, "<" to erase, "D" to dial. */
    private void press(GridView keys, String typed) {
        for (char key : typed.toCharArray()) {
            // Digits 1 to 9 map to positions 0 to 8, D to 9, 0 to 10 and < to 11. For example, '3'
            // gives '3' - '1' = 2. The position also serves as the item id.
            int position = key == '<' ? 11 : key == 'D' ? 9 : key == '0' ? 10 : key - '1';
            keys.performItemClick(null, position, position);
        }
        // A single step after all keys lets the filtering run.
        phone.step();
    }

    @Test
    public void phoneLocationIsLookedUpByTheFirstSevenDigits() {
        phone.launch();
        PhoneLocation location = PhoneLocation.getInstance(phone.app);
        AtomicBoolean ready = new AtomicBoolean();
        // The location database is copied first. Queries run only after the callback has fired.
        location.copyDatabase(() -> ready.set(true));
        phone.waitFor(ready::get, 5000);
        // A known prefix resolves to a region. A four-digit number and an unknown prefix both
        // return the empty string.
        assertEquals("上海", location.queryLocation("13912345678"));
        assertEquals("", location.queryLocation("1391"));
        assertEquals("", location.queryLocation("17000000000"));
    }
}
