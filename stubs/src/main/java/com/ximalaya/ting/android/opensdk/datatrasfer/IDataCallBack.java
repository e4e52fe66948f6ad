// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack,
// the callback every CommonRequest query answers through (on the main looper).
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
