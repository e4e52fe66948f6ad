/*
 * Runs the bracket features against a simulated Bluetooth device and a faked backend: connecting
 * and authorizing over BLE, tuning, the search and settings screens, the frequency screen and
 * voice tuning. connectAsTheHomeTabDoes repeats the home tab's connection steps, and the tests
 * that need a live link call it first. It leaves the found service and characteristic UUIDs in
 * BracketBluetoothUtils, where later calls find the link. The BLE manager, the voice manager and
 * those stored UUIDs are shared across tests, so tearDown destroys voice, releases BLE and nulls
 * both values after each test. The Bracket helper records the frequency it was set to and the
 * packets written to it.
 */
package com.draroren.carassist.bt.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draroren.carassist.bt.profile.bracket.SearchActivity;
import com.draroren.carassist.bt.profile.bracket.help.LoudspeakerGuideActivity;
import com.draroren.carassist.bt.profile.bracket.ui.search.EmptyStateFragment;
import com.draroren.carassist.bt.profile.bracket.ui.search.FmTestActivity;
import com.draroren.carassist.bt.profile.frequency.BracketBean;
import com.draroren.carassist.bt.profile.frequency.BracketBluetoothUtils;
import com.draroren.carassist.bt.profile.frequency.BracketDatabaseManager;
import com.draroren.carassist.bt.profile.frequency.FrequencyGuideActivity;
import com.draroren.carassist.bt.profile.frequency.FrequencySettingActivity;
import com.draroren.carassist.bt.profile.settings.BracketSettingsActivity;
import com.draroren.carassist.bt.voice.VoiceManager;
import com.draroren.testing.BackendRule;
import com.draroren.testing.Bracket;
import com.draroren.testing.PhoneHost;
import com.draroren.testing.VoiceUp;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.zalsara.bluetooth.ble.BleManager;
import cn.com.zalsara.bluetooth.ble.BleService;
import stubs.voice.Utterances;

@RunWith(RobolectricTestRunner.class)
public class BracketTest {
    /**
     * Address and advertised name of the simulated bracket; NAME is also the name passed to
     * authorize and to the search below.
     */
    private static final String MAC = "00:11:22:33:44:55";
    private static final String NAME = "XH-FM01";
    @Rule
    public PhoneHost phone = new PhoneHost();
    @Rule
    public BackendRule backend = new BackendRule();
    /**
     * Result of authorize inside the GATT callback, kept so the first test can assert it.
     */
    private boolean authorized;

    @After
    public void tearDown() {
        // The stored address is cleared here because connectAsTheHomeTabDoes waits for it to
        // become non-null, and a value left over from an earlier test would end that wait before
        // the new link is ready.
        VoiceManager.INSTANCE.destroy();
        BleManager.INSTANCE.release();
        BracketBluetoothUtils.INSTANCE.setDeviceName(null);
        BracketBluetoothUtils.INSTANCE.setDeviceAddress(null);
    }

    /**
     * What the home tab does once it may locate: bind the BLE service, scan for the bound bracket,
     * connect, ask the backend whether the bracket may be used, then listen to it.
     */
    private Bracket connectAsTheHomeTabDoes() {
        // A signed-up user is in place before the link is authorized in the GATT callback.
        backend.signUp("13800000001", "secret1");
        Bracket bracket = new Bracket(MAC, NAME, BluetoothDevice.DEVICE_TYPE_LE).advertise();
        phone.service(BleService.class);
        BleManager.INSTANCE.init(phone.app, phone.app.getString(R.string.product_ble_name));
        // Once services are ready, authorize runs and indications are enabled on each
        // characteristic whose UUID is in the bracket's list. The service UUID goes into
        // deviceName and the characteristic UUID into deviceAddress, and the wait below watches
        // the latter.
        BleManager.ConnectionListener link = new BleManager.ConnectionListener() {
            @Override
            public void onGattReady(BluetoothGatt gatt) {
                authorized = BracketBluetoothUtils.INSTANCE.authorize(phone.app, MAC, NAME, false);
                for (BluetoothGattService service : gatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        if (authorized && BracketBluetoothUtils.INSTANCE.getCharacteristicUuids().contains(characteristic.getUuid().toString())) {
                            BracketBluetoothUtils.INSTANCE.setDeviceName(service.getUuid().toString());
                            BracketBluetoothUtils.INSTANCE.setDeviceAddress(characteristic.getUuid().toString());
                            BleManager.INSTANCE.enableIndicate(service.getUuid().toString(), characteristic.getUuid().toString());
                        }
                    }
                }
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onTimeout() {
            }

            @Override
            public void onDisconnected() {
            }
        };
        // The lambda runs once the service is bound. The scan listener connects to a scanned
        // device whose name contains the searched name, closing the scan before connecting, and
        // sendMessage passes 8000 and NAME.
        BleManager.INSTANCE.bind(() -> {
            BleManager.INSTANCE.addScanListener(new BleManager.ScanListener() {
                @Override
                public void onScanning(BluetoothDevice device, String name) {
                    if (device.getName().contains(name)) {
                        BleManager.INSTANCE.close();
                        BleManager.INSTANCE.connect(device, link);
                    }
                }

                @Override
                public void onDevicesFound(List<BluetoothDevice> devices, String name) {
                }

                @Override
                public void onScanStarted(boolean success, String name) {
                }
            });
            BleManager.INSTANCE.sendMessage(8000L, NAME);
        });
        // Waits up to 5 s for the GATT callback to store the characteristic UUID, then runs the
        // main looper 1.1 s further so the work posted after connecting has finished.
        phone.waitFor(() -> BracketBluetoothUtils.INSTANCE.getDeviceAddress() != null, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return bracket;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class of the next started activity, or the action when the intent has no
     * component, as with the Bluetooth settings intent.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    @Test
    public void bindConnectsAuthorizesAndTunesTheBracket() {
        Bracket bracket = connectAsTheHomeTabDoes();
        assertTrue(authorized);
        // After connecting, the link reports state 200, and deviceName holds the bracket's service
        // UUID.
        assertEquals(200, BleManager.INSTANCE.getConnectionState());
        assertEquals(Bracket.SERVICE.toString(), BracketBluetoothUtils.INSTANCE.getDeviceName());

        List<byte[]> heard = new ArrayList<>();
        List<String> results = new ArrayList<>();
        BleManager.INSTANCE.setNotifyListener(heard::add);
        // setFrequency writes to the bracket and the bracket answers through the notify listener;
        // from 102.5 MHz the test expects one ok result, 1025 stored on the bracket and a reply
        // packet built with 0xAA.
        BracketBluetoothUtils.INSTANCE.setFrequency(102.5f, new BracketBluetoothUtils.ResultListener() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(int errorCode, String cause) {
                results.add(cause);
            }
        });
        phone.waitFor(() -> !heard.isEmpty(), 3000);
        assertEquals(Arrays.asList("ok"), results);
        assertEquals(1025, bracket.frequency);
        assertArrayEquals(Bracket.packet(0xAA, 1025), heard.get(0));

        // The FM test screen reads the current frequency from the bracket and shows 102.5, and its
        // modify button then opens FrequencySettingActivity.
        FmTestActivity fmTest = Robolectric.buildActivity(FmTestActivity.class).setup().get();
        phone.waitFor(() -> "102.5".equals(text(fmTest, R.id.fmTextView)), 3000);
        fmTest.findViewById(R.id.modifyTextView).performClick();
        assertEquals(FrequencySettingActivity.class.getName(), next(fmTest));

        // Bluetooth switched off, then on: the adapter's broadcasts carry no device.
        for (int[] change : new int[][]{{BluetoothAdapter.STATE_OFF, 500}, {BluetoothAdapter.STATE_ON, 0}}) {
            // Each adapter broadcast is handled on the main looper, so the looper is idled before
            // reading the state: off gives 500, on gives 0.
            phone.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, change[0]));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(change[1], BleManager.INSTANCE.getConnectionState());
        }
    }

    @Test
    public void authorizationNeedsALoginOrAKnownNameAndIsKept() {
        // Without a login, NAME with the flag true is refused while xiaohang-01 is accepted. A
        // later call with false succeeds for the same MAC, so the grant is kept until
        // clearAuthorization, after which the same call fails.
        assertFalse(BracketBluetoothUtils.INSTANCE.authorize(phone.app, MAC, NAME, true));
        assertTrue(BracketBluetoothUtils.INSTANCE.authorize(phone.app, MAC, "xiaohang-01", true));
        assertTrue(BracketBluetoothUtils.INSTANCE.authorize(phone.app, MAC, NAME, false));
        BracketBluetoothUtils.INSTANCE.clearAuthorization(phone.app);
        assertFalse(BracketBluetoothUtils.INSTANCE.authorize(phone.app, MAC, NAME, false));
    }

    @Test
    public void searchListsTheBracketsAndStoresThePickedOne() {
        // The signed-up uid keys the stored brackets, so the database is set up after signing up
        // and later searched by that uid.
        String uid = backend.signUp("13800000002", "secret2").getUserId();
        BracketDatabaseManager.INSTANCE.init(phone.app);
        // Two devices are broadcast as found, the bonded XH-FM02 and a phone named Mate, but only
        // XH-FM02 is listed, so the header reports one device.
        BluetoothDevice bracket = new Bracket("00:11:22:33:44:66", "XH-FM02", BluetoothDevice.DEVICE_TYPE_CLASSIC).device;
        shadowOf(bracket).setCreatedBond(true);
        BluetoothDevice other = Bracket.adapter().getRemoteDevice("00:11:22:33:44:77");
        shadowOf(other).setName("Mate");
        shadowOf(other).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);

        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        for (BluetoothDevice device : Arrays.asList(bracket, other)) {
            phone.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        phone.waitFor(() -> "已为你找到1个可连接设备".equals(text(search.get(), R.id.tv_bracket_search)), 10000);
        RecyclerView list = search.get().findViewById(R.id.list);
        assertEquals("XH-FM02", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
        // Picking it stores its MAC and classic type for the user and starts no other activity.
        list.getChildAt(0).performClick();

        List<BracketBean> stored = BracketDatabaseManager.INSTANCE.findBracketsByUid(uid);
        assertEquals(1, stored.size());
        assertEquals("00:11:22:33:44:66", stored.get(0).getMac());
        assertEquals(BluetoothDevice.DEVICE_TYPE_CLASSIC, stored.get(0).getType());
        assertNull(shadowOf(search.get()).getNextStartedActivity());
        search.destroy();

        // A second search with no devices found ends on EmptyStateFragment within 10 s.
        ActivityController<SearchActivity> nothing = Robolectric.buildActivity(SearchActivity.class).setup();
        phone.waitFor(() -> nothing.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof EmptyStateFragment, 10000);
        nothing.destroy();
    }

    @Test
    public void settingsLeadToTheFrequencyAndLoudspeakerGuides() {
        // Each settings row and guide button is checked only for the screen or the settings action
        // it starts.
        BracketSettingsActivity settings = Robolectric.buildActivity(BracketSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_fm_settings).performClick();
        assertEquals(FrequencyGuideActivity.class.getName(), next(settings));
        settings.findViewById(R.id.ll_bluetooth_loudspeaker).performClick();
        assertEquals(LoudspeakerGuideActivity.class.getName(), next(settings));

        LoudspeakerGuideActivity loudspeaker = Robolectric.buildActivity(LoudspeakerGuideActivity.class).setup().get();
        loudspeaker.findViewById(R.id.tv_open_bt_setting).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, next(loudspeaker));

        FrequencyGuideActivity guide = Robolectric.buildActivity(FrequencyGuideActivity.class).setup().get();
        guide.findViewById(R.id.tv_frequency_adjust).performClick();
        assertEquals(FrequencySettingActivity.class.getName(), next(guide));
    }

    @Test
    public void frequencyScreenReadsSetsAndStoresFrequencies() {
        // The frequency screen starts at 87.5, read from the bracket, and two increases give 87.7,
        // a 0.1 MHz step each.
        Bracket bracket = connectAsTheHomeTabDoes();
        FrequencySettingActivity screen = Robolectric.buildActivity(FrequencySettingActivity.class).setup().get();
        phone.waitFor(() -> "87.5".equals(text(screen, R.id.tv_frequency)), 3000);
        screen.findViewById(R.id.iv_frequency_increase).performClick();
        screen.findViewById(R.id.iv_frequency_increase).performClick();
        assertEquals("87.7", text(screen, R.id.tv_frequency));

        RecyclerView list = screen.findViewById(R.id.fragmentFrequencyItem);
        // A long click on the first item saves the shown frequency; the list grows to two
        // children, with the saved 87.7 as the first.
        list.getChildAt(0).performLongClick();
        phone.waitFor(() -> list.getChildCount() == 2, 2000);
        assertEquals(Arrays.asList(87.7f), BracketBluetoothUtils.INSTANCE.getSavedFrequencies(screen));
        assertEquals("87.7", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fm)).getText().toString());

        // A click on the saved item tunes the bracket to 877 tenths, the last packet written is
        // built with 0xA5, and a toast states the new frequency.
        list.getChildAt(0).performClick();
        phone.waitFor(() -> bracket.frequency == 877, 3000);
        assertArrayEquals(Bracket.packet(0xA5, 877), bracket.written.get(bracket.written.size() - 1));
        phone.waitFor(() -> "当前频率为 87.7 MHz".equals(ShadowToast.getTextOfLatestToast()), 2000);

        // A long click on the saved item removes it, and the now empty list reads back as null.
        list.getChildAt(0).performLongClick();
        assertNull(BracketBluetoothUtils.INSTANCE.getSavedFrequencies(screen));
    }

    @Test
    public void voiceTunesTheBracket() {
        Bracket bracket = connectAsTheHomeTabDoes();
        // A fresh process: the plug-ins other tests left in these process-wide registries go.
        VoiceUp.clearPlugins();
        // Voice is started again on this phone host after the clear, so its plug-ins register
        // afresh.
        VoiceUp.start(phone);

        // Each command is the wake word followed by the phrase; the test waits up to 20 s for the
        // spoken confirmation, then checks the tenths stored on the bracket, 971 for 97.1.
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("调频到FM97.1");
        phone.waitFor(() -> VoiceUp.spoke("好的，调频到97.1"), 20000);
        assertEquals(971, bracket.frequency);

        // The top of the band is taken too.
        Utterances.say(VoiceUp.WAKE_WORD);
        Utterances.say("调频到FM108.9");
        phone.waitFor(() -> VoiceUp.spoke("好的，调频到108.9"), 20000);
        // 108.9 MHz is stored as 1089 tenths.
        assertEquals(1089, bracket.frequency);
    }
}
