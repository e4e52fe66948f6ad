// Stand-in for FastBle's com.clj.fastble.callback.BleScanCallback: what a scan reports, on the
// main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    /** Whether the scan could start. */
    public abstract void onScanStarted(boolean success);

    /** Every advertisement heard, repeats included. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** Each device the first time it is heard in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan stopped (timeout or cancelScan); every device heard, in the order first heard. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
