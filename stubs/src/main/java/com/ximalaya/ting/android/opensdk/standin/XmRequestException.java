// Part of the Ximalaya open SDK stand-in (not an SDK class): a request the stand-in catalogue
// refuses; CommonRequest hands code and message to IDataCallBack.onError.
package com.ximalaya.ting.android.opensdk.standin;

public class XmRequestException extends Exception {
    private final int code;

    public XmRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() { return code; }
}
