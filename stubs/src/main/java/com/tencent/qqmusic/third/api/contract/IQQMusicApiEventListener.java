// Stand-in for the QQ Music OpenAPI (QQ Music app's AIDL): com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener,
// the listener IQQMusicApi.registerEventListener takes. Events (on the main looper):
// "API_EVENT_PLAY_SONG_CHANGED" (data: the song JSON), "API_EVENT_PLAY_LIST_CHANGED" (size: the
// queue length) and "API_EVENT_PLAY_STATE_CHANGED" (playState: 4 playing, 5 paused, 6 stopped).
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicApiEventListener extends IInterface {
    void onEvent(String event, Bundle extra) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApiEventListener {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IQQMusicApiEventListener asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IQQMusicApiEventListener ? (IQQMusicApiEventListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
