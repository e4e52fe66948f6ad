// Stand-in for the QQ Music OpenAPI (QQ Music app's AIDL): com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback,
// the reply channel of IQQMusicApi.executeAsync. The stand-in QQ Music app lives in the same
// process, so its Stub is a local Binder and the reply is a direct call on the main looper.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicApiCallback extends IInterface {
    void onReturn(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApiCallback {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApiCallback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQQMusicApiCallback ? (IQQMusicApiCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
