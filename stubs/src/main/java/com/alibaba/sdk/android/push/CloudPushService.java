// Stand-in for the Aliyun push SDK's com.alibaba.sdk.android.push.CloudPushService: the push
// channel of this device. Only the members the app calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers this device with the push service; the outcome comes on the main thread. */
    void register(Context context, CommonCallback callback);

    /** This device's push id: known once PushServiceFactory.init ran, else null. */
    String getDeviceId();
}
