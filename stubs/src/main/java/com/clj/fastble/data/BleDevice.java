// Stand-in for FastBle's com.clj.fastble.data.BleDevice (com.github.Jasonchenlijian:FastBle 2.4.0):
// one Bluetooth LE device as a scan saw it. Only the members the app uses, plus the constructor.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice mDevice;
    private final int mRssi;

    public BleDevice(BluetoothDevice device, int rssi) {
        this.mDevice = device;
        this.mRssi = rssi;
    }

    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return "BleDevice{" + getName() + " " + getMac() + " rssi=" + mRssi + "}";
    }
}
