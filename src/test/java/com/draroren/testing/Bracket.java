package com.draroren.testing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.SystemClock;

import com.draroren.carassist.bt.profile.frequency.BracketBean;
import com.draroren.carassist.bt.profile.frequency.BracketDatabaseManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The car's bracket with its FM transmitter, as the tests play it through Robolectric's Bluetooth
 * shadows: it advertises, accepts a connection (the system then reports the link up), offers its
 * service with one write-and-indicate characteristic, and answers every A5 FE packet with the
 * frequency it transmits on (AA FE, tenths of MHz, checksum), taking a new frequency when the
 * packet carries one in the FM band.
 */
public class Bracket {
    public static final UUID SERVICE = UUID.fromString("0000faa0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000faa1-0000-1000-8000-00805f9b34fb");
    private static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final BluetoothDevice device;
    /** Packets the phone wrote, oldest first. */
    public final List<byte[]> written = new ArrayList<>();
    /** The frequency it transmits on, in tenths of MHz. */
    public int frequency = 875;

    /**
     * The phone's Bluetooth adapter, switched on. A process has one adapter, and the app's
     * singletons keep the one they first saw; Robolectric makes a new one for every test, so this
     * makes the kept one the default adapter again.
     */
    public static BluetoothAdapter adapter() {
        BluetoothAdapter kept = ReflectionHelpers.getStaticField(cn.com.zalsara.bluetooth.ble.BleManager.class, "bluetoothAdapter");
        ReflectionHelpers.setStaticField(BluetoothAdapter.class, "sAdapter", kept);
        ReflectionHelpers.getStaticField(cn.com.zalsara.bluetooth.scan.BluetoothUtils.class, "adapter");
        shadowOf(kept).setEnabled(true);
        return kept;
    }

    /** The bracket store outlives a test (the process keeps it), and user ids repeat. */
    public static void forgetBrackets(String uid) throws Exception {
        for (BracketBean old : BracketDatabaseManager.INSTANCE.findBracketsByUid(uid)) {
            BracketDatabaseManager.INSTANCE.removeBracket(uid, old.getMac());
        }
    }

    public Bracket(String mac, String name, int type) {
        device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(characteristic);
            shadow.setGattCallback(new Answering(shadow.getGattCallback()));
            shadow.notifyConnection(device.getAddress());
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        });
    }

    /** Starts advertising; a scan running now or later hears it. */
    public Bracket advertise() {
        shadowOf(adapter().getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    /** A frequency packet: header (A5 from the phone, AA from the bracket), FE, value, checksum. */
    public static byte[] packet(int header, int value) {
        byte[] packet = {(byte) header, (byte) 0xFE, (byte) (value >> 8), (byte) value, 0};
        packet[4] = (byte) -(packet[0] + packet[1] + packet[2] + packet[3]);
        return packet;
    }

    /** Passes every event on to the phone's callback, and answers each write. */
    private final class Answering extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;

        Answering(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            phone.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            phone.onCharacteristicWrite(gatt, characteristic, status);
            byte[] packet = characteristic.getValue().clone();
            written.add(packet);
            if (packet.length == 5 && (packet[0] & 0xFF) == 0xA5 && (packet[1] & 0xFF) == 0xFE) {
                int value = (packet[2] & 0xFF) << 8 | (packet[3] & 0xFF);
                if (value >= 870 && value <= 1089) {
                    frequency = value;
                }
                phone.onCharacteristicChanged(gatt, characteristic, packet(0xAA, frequency));
            }
        }
    }
}
