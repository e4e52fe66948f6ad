// Stand-in for FastBle's com.clj.fastble.callback.BleWriteCallback: the outcome of a write,
// reported on the main thread. Data longer than 20 bytes goes in packets of 20; each written
// packet is reported as current of total (a single packet is 1 of 1).
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
