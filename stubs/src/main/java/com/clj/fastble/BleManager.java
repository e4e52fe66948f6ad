// Stand-in for FastBle's com.clj.fastble.BleManager (com.github.Jasonchenlijian:FastBle 2.4.0, a
// JitPack library). A small replacement built on Android's own Bluetooth classes, which
// Robolectric shadows: the scan runs on BluetoothLeScanner, the connection on
// BluetoothDevice.connectGatt, and reads, writes and indications on BluetoothGatt. Every callback
// reaches the app on the main thread, as with FastBle. Only the members the app calls.
//
// A test plays the device through Robolectric: it advertises with
// ShadowBluetoothLeScanner.addScanResult, accepts the connection and offers its services from a
// ShadowBluetoothDevice.setGattConnectionInterceptor (addDiscoverableService,
// allowCharacteristicNotification, notifyConnection), and answers a write by calling
// onCharacteristicChanged on the gatt's callback (ShadowBluetoothGatt.getGattCallback).
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps at most one scan and a map of connections keyed by MAC, and every gatt event is handed to
 * the main-thread handler before it touches that shared state. Unlike FastBle's BleManager, it has
 * no setters for the packet size or the connection timeout. Writes therefore always go in 20-byte
 * packets, each sent only after the last one is confirmed, and a connection always has ten seconds
 * to come up.
 */
public class BleManager {
    private static final String TAG = "FastBle";
    /** The Client Characteristic Configuration descriptor that switches indications on. */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** FastBle splits writes into packets of this many bytes. */
    private static final int SPLIT_WRITE_NUM = 20;
    /** FastBle's default time for a connection to come up, services included. */
    private static final long CONNECT_OVER_TIME = 10000;

    private static BleManager instance;

    private Application context;
    private BluetoothAdapter bluetoothAdapter;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean enableLog;
    private int reConnectCount = 0;
    private long reConnectInterval = 5000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().build();
    private Scan scan;
    /** Connections being made or up, by MAC address. */
    private final Map<String, Connection> connections = new LinkedHashMap<>();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        if (context != null && context != app) {
            // Another application (a new test): nothing of the old one carries over.
            destroy();
        }
        context = app;
        if (handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public BleManager enableLog(boolean enable) {
        this.enableLog = enable;
        return this;
    }

    /** How often a failed connection attempt is tried again, and how long to wait before each try. */
    public BleManager setReConnectCount(int count, long interval) {
        this.reConnectCount = Math.max(0, Math.min(count, 10));
        this.reConnectInterval = Math.max(0, interval);
        return this;
    }

    /** Milliseconds a read, write or indicate may take before it fails with a timeout. */
    public BleManager setOperateTimeout(int timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        this.scanRuleConfig = config;
    }

    // ---------------------------------------------------------------------------------- scan

    public void scan(BleScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleScanCallback can not be Null!");
        }
        if (!isBlueEnable()) {
            log("Bluetooth not enable!");
            callback.onScanStarted(false);
            return;
        }
        if (scan != null) {
            log("scan action already exists, complete the previous scan action first");
            callback.onScanStarted(false);
            return;
        }
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onScanStarted(false);
            return;
        }
        Scan started = new Scan(callback, scanner);
        scan = started;
        try {
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            scanner.startScan(null, settings, started);
        } catch (RuntimeException e) {
            log("scan failed to start: " + e);
            scan = null;
            callback.onScanStarted(false);
            return;
        }
        // Only the timeout of the rule config is used here; FastBle also filters what it reports
        // by the config's service UUIDs, device names and MAC, while this scan passes no filter
        // and reports every device it hears.
        long timeOut = scanRuleConfig.getScanTimeOut();
        if (timeOut > 0) {
            handler.postDelayed(started.timeout, timeOut);
        }
        // Devices the scanner reported while starting are already queued behind this call.
        callback.onScanStarted(true);
    }

    /** Stops the scan now; onScanFinished follows with what was heard. */
    public void cancelScan() {
        if (scan != null) {
            stopScan(scan, true);
        }
    }

    private void stopScan(final Scan stopped, boolean report) {
        if (stopped.stopped) {
            return;
        }
        stopped.stopped = true;
        if (scan == stopped) {
            scan = null;
        }
        handler.removeCallbacks(stopped.timeout);
        try {
            stopped.scanner.stopScan(stopped);
        } catch (RuntimeException e) {
            log("stopScan: " + e);
        }
        if (report) {
            // Posted behind the devices already heard, so onScanning always comes first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopped.callback.onScanFinished(new ArrayList<>(stopped.found));
                }
            });
        }
    }

    private final class Scan extends ScanCallback {
        final BleScanCallback callback;
        final BluetoothLeScanner scanner;
        final List<BleDevice> found = new ArrayList<>();
        final Set<String> macs = new HashSet<>();
        volatile boolean stopped;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                stopScan(Scan.this, true);
            }
        };

        Scan(BleScanCallback callback, BluetoothLeScanner scanner) {
            this.callback = callback;
            this.scanner = scanner;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            heard(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                heard(result);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    log("scan failed, error " + errorCode);
                    stopScan(Scan.this, true);
                }
            });
        }

        private void heard(ScanResult result) {
            if (stopped || result == null || result.getDevice() == null) {
                return;
            }
            final BleDevice device = new BleDevice(result.getDevice(), result.getRssi());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLeScan(device);
                    if (macs.add(device.getMac())) {
                        found.add(device);
                        callback.onScanning(device);
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------------------- connection

    /**
     * Connects to the device with this MAC address (BluetoothAdapter.getRemoteDevice, so a test
     * finds the same BluetoothDevice it advertised). onStartConnect comes at once; then either
     * onConnectSuccess, when the link is up and the services are discovered, or onConnectFail.
     */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }
        BluetoothDevice device = null;
        if (bluetoothAdapter != null && mac != null && BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase(Locale.ROOT))) {
            device = bluetoothAdapter.getRemoteDevice(mac.toUpperCase(Locale.ROOT));
        }
        BleDevice bleDevice = new BleDevice(device, 0);
        if (!isBlueEnable()) {
            log("Bluetooth not enable!");
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Bluetooth not enable!"));
            return null;
        }
        if (device == null) {
            callback.onConnectFail(bleDevice, new BleException(BleException.ERROR_CODE_OTHER, "Not Found Device Exception Occurred!"));
            return null;
        }
        Connection existing = connections.get(device.getAddress());
        if (existing != null) {
            // Already connecting or connected: the new callback takes over that connection.
            existing.callback = callback;
            callback.onStartConnect();
            if (existing.state == Connection.CONNECTED) {
                existing.post(new Runnable() {
                    @Override
                    public void run() {
                        existing.callback.onConnectSuccess(existing.device, existing.gatt, BluetoothGatt.GATT_SUCCESS);
                    }
                });
            }
            return existing.gatt;
        }
        Connection connection = new Connection(bleDevice, callback);
        connections.put(device.getAddress(), connection);
        callback.onStartConnect();
        return connection.open();
    }

    /** The gatt of a connected device, or null. */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection connection = connected(bleDevice);
        return connection == null ? null : connection.gatt;
    }

    /** Ends every connection that is up; each reports onDisConnected with isActiveDisConnected true. */
    public void disconnectAllDevice() {
        for (Connection connection : new ArrayList<>(connections.values())) {
            if (connection.state == Connection.CONNECTED) {
                connections.remove(connection.device.getMac());
                connection.disconnect();
            }
        }
    }

    /** Drops every scan and connection without further callbacks. */
    public void destroy() {
        if (scan != null) {
            stopScan(scan, false);
        }
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.close();
        }
        connections.clear();
        handler.removeCallbacksAndMessages(null);
    }

    // ---------------------------------------------------------------------------- operations

    public void indicate(BleDevice bleDevice, String uuid_service, String uuid_indicate, BleIndicateCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleIndicateCallback can not be Null!");
        }
        Connection connection = connected(bleDevice);
        if (connection == null) {
            callback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        connection.indicate(uuid_service, uuid_indicate, callback);
    }

    public void write(BleDevice bleDevice, String uuid_service, String uuid_write, byte[] data, BleWriteCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");
        }
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "the data to be written is empty"));
            return;
        }
        Connection connection = connected(bleDevice);
        if (connection == null) {
            callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        connection.write(uuid_service, uuid_write, data, callback);
    }

    public void read(BleDevice bleDevice, String uuid_service, String uuid_read, BleReadCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("BleReadCallback can not be Null!");
        }
        Connection connection = connected(bleDevice);
        if (connection == null) {
            callback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "This device not connect!"));
            return;
        }
        connection.read(uuid_service, uuid_read, callback);
    }

    // ------------------------------------------------------------------------------- helpers

    private boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private Connection connected(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getMac() == null) {
            return null;
        }
        Connection connection = connections.get(bleDevice.getMac());
        return connection != null && connection.state == Connection.CONNECTED ? connection : null;
    }

    private void log(String message) {
        if (enableLog) {
            Log.d(TAG, message);
        }
    }

    /**
     * FastBle reports a timeout as its TimeoutException subclass of BleException; this stub gives
     * a plain BleException with the same code and message, so only getCode tells the kinds of
     * failure apart.
     */
    private static BleException timeout() {
        return new BleException(BleException.ERROR_CODE_TIMEOUT, "Timeout Exception Occurred!");
    }

    /**
     * FastBle reports this as its GattException, which also carries the gatt status; here it is a
     * plain BleException, and the status survives only inside the message text.
     */
    private static BleException gattError(int status) {
        return new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status=" + status);
    }

    private static String key(UUID uuid) {
        return uuid.toString().toLowerCase(Locale.ROOT);
    }

    /** One operation waiting for the device's answer, failed by its timer if none comes. */
    private abstract static class Pending implements Runnable {
        abstract void fail(BleException exception);
    }

    /** One link to one device: its gatt, its state, and the operations waiting on it. */
    private final class Connection extends BluetoothGattCallback {
        static final int CONNECTING = 1;
        static final int CONNECTED = 2;
        static final int ENDED = 3;

        final BleDevice device;
        BleGattCallback callback;
        BluetoothGatt gatt;
        int state = CONNECTING;
        boolean activeDisconnect;
        int retries;
        final Map<String, BleIndicateCallback> indications = new HashMap<>();
        final Map<String, Pending> descriptorWrites = new HashMap<>();
        final Map<String, WriteJob> writes = new HashMap<>();
        final Map<String, Pending> reads = new HashMap<>();
        final Runnable overTime = new Runnable() {
            @Override
            public void run() {
                failConnect(timeout());
            }
        };
        final Runnable retry = new Runnable() {
            @Override
            public void run() {
                if (state == CONNECTING) {
                    open();
                }
            }
        };

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        BluetoothGatt open() {
            handler.postDelayed(overTime, CONNECT_OVER_TIME);
            gatt = device.getDevice().connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) {
                failConnect(new BleException(BleException.ERROR_CODE_OTHER, "GATT connect exception occurred!"));
            }
            return gatt;
        }

        void post(Runnable runnable) {
            handler.post(runnable);
        }

        void failConnect(BleException exception) {
            if (state != CONNECTING) {
                return;
            }
            end();
            callback.onConnectFail(device, exception);
        }

        /** Active disconnect of a link that is up; onDisConnected follows. */
        void disconnect() {
            activeDisconnect = true;
            if (gatt != null) {
                gatt.disconnect();
            }
            // A gatt that was never really up (or a device that does not answer) reports nothing;
            // the link is down all the same.
            post(new Runnable() {
                @Override
                public void run() {
                    linkDown(BluetoothGatt.GATT_SUCCESS);
                }
            });
        }

        void close() {
            state = ENDED;
            clearPending();
            handler.removeCallbacks(overTime);
            handler.removeCallbacks(retry);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        private void end() {
            connections.remove(device.getMac());
            close();
        }

        private void linkDown(int status) {
            if (state != CONNECTED) {
                return;
            }
            BluetoothGatt down = gatt;
            end();
            callback.onDisConnected(activeDisconnect, device, down, status);
        }

        private void clearPending() {
            for (Pending pending : descriptorWrites.values()) {
                handler.removeCallbacks(pending);
            }
            for (Pending pending : writes.values()) {
                handler.removeCallbacks(pending);
            }
            for (Pending pending : reads.values()) {
                handler.removeCallbacks(pending);
            }
            descriptorWrites.clear();
            writes.clear();
            reads.clear();
            indications.clear();
        }

        // ------------------------------------------------------------ gatt events (any thread)

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (state == CONNECTING && !g.discoverServices()) {
                            failConnect(new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        if (state == CONNECTING) {
                            g.close();
                            if (retries < reConnectCount) {
                                retries++;
                                handler.removeCallbacks(overTime);
                                handler.postDelayed(retry, reConnectInterval);
                            } else {
                                failConnect(new BleException(BleException.ERROR_CODE_GATT,
                                        "Connect Exception Occurred! status=" + status));
                            }
                        } else {
                            linkDown(status);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || state != CONNECTING) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        failConnect(new BleException(BleException.ERROR_CODE_OTHER, "GATT discover services exception occurred!"));
                        return;
                    }
                    handler.removeCallbacks(overTime);
                    state = CONNECTED;
                    activeDisconnect = false;
                    log("connected to " + device);
                    callback.onConnectSuccess(device, g, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            final String uuid = key(descriptor.getCharacteristic().getUuid());
            post(new Runnable() {
                @Override
                public void run() {
                    Pending pending = descriptorWrites.remove(uuid);
                    if (pending == null) {
                        return;
                    }
                    handler.removeCallbacks(pending);
                    BleIndicateCallback indicateCallback = indications.get(uuid);
                    if (indicateCallback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        indicateCallback.onIndicateSuccess();
                    } else {
                        indications.remove(uuid);
                        indicateCallback.onIndicateFailure(gattError(status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            changed(characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(characteristic, value);
        }

        private void changed(BluetoothGattCharacteristic characteristic, byte[] value) {
            final String uuid = key(characteristic.getUuid());
            final byte[] data = value == null ? new byte[0] : value.clone();
            post(new Runnable() {
                @Override
                public void run() {
                    BleIndicateCallback indicateCallback = indications.get(uuid);
                    if (indicateCallback != null) {
                        indicateCallback.onCharacteristicChanged(data);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            final String uuid = key(characteristic.getUuid());
            post(new Runnable() {
                @Override
                public void run() {
                    WriteJob job = writes.get(uuid);
                    if (job != null) {
                        job.written(status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            read(characteristic, characteristic.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            read(characteristic, value, status);
        }

        private void read(BluetoothGattCharacteristic characteristic, byte[] value, final int status) {
            final String uuid = key(characteristic.getUuid());
            final byte[] data = value == null ? new byte[0] : value.clone();
            post(new Runnable() {
                @Override
                public void run() {
                    Pending pending = reads.remove(uuid);
                    if (pending == null) {
                        return;
                    }
                    handler.removeCallbacks(pending);
                    ((ReadOp) pending).done(status, data);
                }
            });
        }

        // ------------------------------------------------------------------------ operations

        private BluetoothGattCharacteristic find(String serviceUuid, String characteristicUuid) {
            try {
                BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
                return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
            } catch (RuntimeException e) {
                return null;
            }
        }

        void indicate(String serviceUuid, String indicateUuid, final BleIndicateCallback indicateCallback) {
            BluetoothGattCharacteristic characteristic = find(serviceUuid, indicateUuid);
            int mask = BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
            if (characteristic == null || (characteristic.getProperties() & mask) == 0) {
                indicateCallback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support indicate!"));
                return;
            }
            if (!gatt.setCharacteristicNotification(characteristic, true)) {
                indicateCallback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "gatt setCharacteristicNotification fail"));
                return;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                indicateCallback.onIndicateFailure(new BleException(BleException.ERROR_CODE_OTHER, "descriptor equals null"));
                return;
            }
            final String uuid = key(characteristic.getUuid());
            indications.put(uuid, indicateCallback);
            Pending pending = new Pending() {
                @Override
                public void run() {
                    if (descriptorWrites.remove(uuid) == this) {
                        fail(timeout());
                    }
                }

                @Override
                void fail(BleException exception) {
                    indications.remove(uuid);
                    indicateCallback.onIndicateFailure(exception);
                }
            };
            replace(descriptorWrites, uuid, pending);
            // FastBle's indicate always writes the indication value to the descriptor; this stub
            // writes the notification value instead when the characteristic offers notify but not
            // indicate.
            boolean indication = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            descriptor.setValue(indication ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(descriptor)) {
                descriptorWrites.remove(uuid);
                handler.removeCallbacks(pending);
                pending.fail(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeDescriptor fail"));
            }
        }

        void write(String serviceUuid, String writeUuid, byte[] data, BleWriteCallback writeCallback) {
            BluetoothGattCharacteristic characteristic = find(serviceUuid, writeUuid);
            int mask = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
            if (characteristic == null || (characteristic.getProperties() & mask) == 0) {
                writeCallback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support write!"));
                return;
            }
            List<byte[]> packets = new ArrayList<>();
            for (int from = 0; from < data.length; from += SPLIT_WRITE_NUM) {
                packets.add(Arrays.copyOfRange(data, from, Math.min(data.length, from + SPLIT_WRITE_NUM)));
            }
            WriteJob job = new WriteJob(characteristic, packets, writeCallback);
            WriteJob old = writes.put(key(characteristic.getUuid()), job);
            if (old != null) {
                handler.removeCallbacks(old);
            }
            job.send();
        }

        void read(String serviceUuid, String readUuid, BleReadCallback readCallback) {
            BluetoothGattCharacteristic characteristic = find(serviceUuid, readUuid);
            if (characteristic == null || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0) {
                readCallback.onReadFailure(new BleException(BleException.ERROR_CODE_OTHER, "this characteristic not support read!"));
                return;
            }
            String uuid = key(characteristic.getUuid());
            ReadOp op = new ReadOp(uuid, readCallback);
            replace(reads, uuid, op);
            if (!gatt.readCharacteristic(characteristic)) {
                reads.remove(uuid);
                handler.removeCallbacks(op);
                op.fail(new BleException(BleException.ERROR_CODE_OTHER, "gatt readCharacteristic fail"));
            }
        }

        private void replace(Map<String, Pending> waiting, String uuid, Pending pending) {
            Pending old = waiting.put(uuid, pending);
            if (old != null) {
                handler.removeCallbacks(old);
            }
            handler.postDelayed(pending, operateTimeout);
        }

        private final class ReadOp extends Pending {
            final String uuid;
            final BleReadCallback readCallback;

            ReadOp(String uuid, BleReadCallback readCallback) {
                this.uuid = uuid;
                this.readCallback = readCallback;
            }

            @Override
            public void run() {
                if (reads.remove(uuid) == this) {
                    fail(timeout());
                }
            }

            @Override
            void fail(BleException exception) {
                readCallback.onReadFailure(exception);
            }

            void done(int status, byte[] data) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    readCallback.onReadSuccess(data);
                } else {
                    fail(gattError(status));
                }
            }
        }

        /** A write in packets: the next packet goes when the device confirmed the last one. */
        private final class WriteJob extends Pending {
            final BluetoothGattCharacteristic characteristic;
            final List<byte[]> packets;
            final BleWriteCallback writeCallback;
            int sent;

            WriteJob(BluetoothGattCharacteristic characteristic, List<byte[]> packets, BleWriteCallback writeCallback) {
                this.characteristic = characteristic;
                this.packets = packets;
                this.writeCallback = writeCallback;
            }

            void send() {
                characteristic.setValue(packets.get(sent));
                handler.postDelayed(this, operateTimeout);
                if (!gatt.writeCharacteristic(characteristic)) {
                    stop();
                    fail(new BleException(BleException.ERROR_CODE_OTHER, "gatt writeCharacteristic fail"));
                }
            }

            void written(int status) {
                handler.removeCallbacks(this);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    stop();
                    fail(gattError(status));
                    return;
                }
                byte[] packet = packets.get(sent++);
                if (sent >= packets.size()) {
                    stop();
                }
                writeCallback.onWriteSuccess(sent, packets.size(), packet);
                if (sent < packets.size() && writes.get(key(characteristic.getUuid())) == this) {
                    send();
                }
            }

            private void stop() {
                handler.removeCallbacks(this);
                String uuid = key(characteristic.getUuid());
                if (writes.get(uuid) == this) {
                    writes.remove(uuid);
                }
            }

            @Override
            public void run() {
                if (writes.get(key(characteristic.getUuid())) == this) {
                    stop();
                    fail(timeout());
                }
            }

            @Override
            void fail(BleException exception) {
                writeCallback.onWriteFailure(exception);
            }
        }
    }
}
