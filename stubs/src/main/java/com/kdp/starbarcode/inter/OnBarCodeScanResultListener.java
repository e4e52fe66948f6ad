// Stand-in for StarBarcode's com.kdp.starbarcode.inter.OnBarCodeScanResultListener: what the
// scanner recognised (onSuccess) or that a frame could not be decoded (onFailure).
package com.kdp.starbarcode.inter;

public interface OnBarCodeScanResultListener {
    void onSuccess(String result);

    void onFailure();
}
