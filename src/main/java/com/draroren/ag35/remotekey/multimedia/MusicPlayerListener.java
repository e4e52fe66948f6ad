/*
 * Defines a one-method Binder callback through which a player reports events as an int code plus
 * an optional Message. The stub is the receiving side, implemented by whoever wants the events and
 * handed over as a binder; the proxy is what the sender holds and calls. asInterface chooses
 * between them. The stub and proxy must agree on the descriptor, the single transaction code, and
 * the layout of an int followed by a flagged Message.
 */
package com.draroren.ag35.remotekey.multimedia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

public interface MusicPlayerListener extends IInterface {
    void onPlayerEvent(int event, Message data) throws RemoteException;

    public static abstract class MusicPlayerListenerStub extends Binder implements MusicPlayerListener {
        public MusicPlayerListenerStub() {
            // Registering under the descriptor lets asInterface find this object directly when the
            // binder is local.
            this.attachInterface(this, "com.draroren.ag35.remotekey.multimedia.IMusicPlayerListener");
        }

        public static MusicPlayerListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // A local binder returns the stub itself, so events arrive by direct call without
                // parceling.
                IInterface iInterface = binder.queryLocalInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayerListener");
                return (MusicPlayerListener) (iInterface != null && iInterface instanceof MusicPlayerListener ? (MusicPlayerListener) iInterface : new MusicPlayerListenerProxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.draroren.ag35.remotekey.multimedia.IMusicPlayerListener");
                    return true;
                case TRANSACTION_onPlayerEvent: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayerListener");
                    int _arg0 = data.readInt();
                    Message _arg1;
                    // A 0 flag means no Message was sent; otherwise Message's own creator rebuilds
                    // it from the parcel.
                    if (data.readInt() != 0) {
                        _arg1 = Message.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.onPlayerEvent(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes fall back to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class MusicPlayerListenerProxy implements MusicPlayerListener {
            private IBinder remote;

            MusicPlayerListenerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public void onPlayerEvent(int event, Message data) throws RemoteException {
                Parcel _open = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _open.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayerListener");
                    _open.writeInt(event);
                    // The presence flag has to come before the Message, matching the order the
                    // stub reads.
                    if (data != null) {
                        _open.writeInt(1);
                        data.writeToParcel(_open, 0);
                    } else {
                        _open.writeInt(0);
                    }

                    // Flags 0 blocks the sender until the listener's onPlayerEvent has returned.
                    this.remote.transact(TRANSACTION_onPlayerEvent, _open, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _open.recycle();
                }

            }
        }

        /**
         * Must match on both sides; this is the first code open to applications.
         */
        static final int TRANSACTION_onPlayerEvent = 1;
    }
}
