// Stand-in for the Aliyun push SDK's com.alibaba.sdk.android.push.CommonCallback: the outcome of a
// push SDK call such as CloudPushService.register.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
