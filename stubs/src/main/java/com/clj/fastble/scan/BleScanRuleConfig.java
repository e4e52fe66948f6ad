// Stand-in for FastBle's com.clj.fastble.scan.BleScanRuleConfig: the rules of the next scan. The
// app sets only the scan timeout.
package com.clj.fastble.scan;

public class BleScanRuleConfig {
    /** FastBle's default: a scan stops by itself after 10 s. */
    public static final long DEFAULT_SCAN_TIME = 10000;

    private final long mScanTimeOut;

    private BleScanRuleConfig(Builder builder) {
        this.mScanTimeOut = builder.timeOut;
    }

    /** Milliseconds until a scan stops by itself; 0 or less scans until cancelScan. */
    public long getScanTimeOut() {
        return mScanTimeOut;
    }

    public static class Builder {
        private long timeOut = DEFAULT_SCAN_TIME;

        public Builder setScanTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(this);
        }
    }
}
