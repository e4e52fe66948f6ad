// Stand-in for the QQ Music OpenAPI (QQ Music app's AIDL): com.tencent.qqmusic.third.api.contract.IQQMusicApi,
// the interface of the QQ Music app's service (action "com.tencent.qqmusic.third.api.QQMusicApiService").
// Commands go by name with a Bundle; every answer carries "code" (0 = done) and, where there is
// one, "data" and "hasMore". The implementation is the stand-in app's binder
// (com.tencent.qqmusic.standin.QQMusicApp.bind); it lives in the caller's process, so asInterface
// only accepts a local binder.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IQQMusicApi extends IInterface {
    Bundle execute(String action, Bundle params) throws RemoteException;

    void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException;

    void registerEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException;

    void unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApi {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApi asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQQMusicApi ? (IQQMusicApi) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
