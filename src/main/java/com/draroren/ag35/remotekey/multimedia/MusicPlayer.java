/*
 * Defines a Binder IPC contract for a music player: track list queries and updates, playback
 * control, and listener registration. MusicPlayerStub is the service-side base; its onTransact
 * unpacks each incoming transaction and calls the matching abstract method. Its private proxy is
 * the client side: it packs arguments into a Parcel, sends them with the same code and unpacks the
 * reply. asInterface joins the two, returning the local object in the same process or a proxy
 * around a remote binder. Both sides must agree on the descriptor string, the transaction codes
 * and the exact order in which each method writes and reads values.
 */
package com.draroren.ag35.remotekey.multimedia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.draroren.ag35.remotekey.multimedia.bean.CommTrackBean;

import java.util.List;

/**
 * 统一的音乐播放客户端 IPC 接口。
 */
public interface MusicPlayer extends IInterface {


    List<CommTrackBean> getTrackList() throws RemoteException;

    void play(CommTrackBean trackBean) throws RemoteException;

    CommTrackBean getCurrentTrack() throws RemoteException;

    void stop() throws RemoteException;

    void registerListener(MusicPlayerListener listener) throws RemoteException;

    void unregisterListener(MusicPlayerListener listener) throws RemoteException;

    /**
     * Works as an in-out call: the list is sent to the service, then the proxy replaces its
     * contents with the copy the service writes back.
     */
    void fillTrackList(List<CommTrackBean> trackList) throws RemoteException;

    /**
     * Uses the same in-out list handling as fillTrackList and also sends two strings, in
     * source-then-search order.
     */
    void loadTracks(List<CommTrackBean> trackList, String source, String search) throws RemoteException;

    /**
     * The track travels both ways: the service's copy is written back and read into the caller's
     * object.
     */
    void insertTrack(CommTrackBean trackBean, String source, String search) throws RemoteException;

    /**
     * Sends an int and then one string; the stub reads them in that order.
     */
    void playAt(int position, String source) throws RemoteException;

    public abstract static class MusicPlayerStub extends Binder implements MusicPlayer {

        public MusicPlayerStub() {
            // Registering under the descriptor makes queryLocalInterface on this binder return
            // this object, so same-process callers skip parceling.
            this.attachInterface(this, "com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
        }

        /**
         * A null binder gives null. A binder from this process gives the stub itself, which is
         * called directly. Any other binder gives a new proxy that forwards calls through
         * transact.
         */
        public static MusicPlayer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                return (MusicPlayer) (iInterface != null && iInterface instanceof MusicPlayer ? (MusicPlayer) iInterface : new MusicPlayerProxy(binder));
            }
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    return true;
                case TRANSACTION_playAt: {
                    // enforceInterface checks that the caller wrote the same descriptor token
                    // first, and throws SecurityException if not.
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();

                    this.playAt(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_insertTrack: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    CommTrackBean _arg0;
                    // A leading int flags presence: 0 means null, and any other value means a
                    // track follows.
                    if (data.readInt() != 0) {
                        _arg0 = CommTrackBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.insertTrack(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The track is written back in the flag-then-object layout the proxy reads.
                    // Flag 1 is Parcelable's write-return-value flag.
                    if (_arg0 != null) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_loadTracks: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    // createTypedArrayList returns null when the caller wrote a null list.
                    List<CommTrackBean> _arg0 = data.createTypedArrayList(CommTrackBean.CREATOR);
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.loadTracks(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // The list is written back so the proxy can copy the service's changes into
                    // the caller's list.
                    reply.writeTypedList(_arg0);
                    return true;
                }
                case TRANSACTION_fillTrackList: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    List<CommTrackBean> _arg0 = data.createTypedArrayList(CommTrackBean.CREATOR);
                    this.fillTrackList(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_arg0);
                    return true;
                }
                case TRANSACTION_getTrackList: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    List<CommTrackBean> _result = this.getTrackList();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getCurrentTrack: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    CommTrackBean _result = this.getCurrentTrack();
                    reply.writeNoException();
                    // A 0 flag signals a null result, so the proxy returns null instead of reading
                    // a track.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    CommTrackBean _arg0;
                    if (data.readInt() != 0) {
                        _arg0 = CommTrackBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.play(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    // The listener arrives as a binder. In the same process asInterface returns
                    // the caller's own stub; otherwise it builds a new proxy on each call.
                    MusicPlayerListener _arg0 = MusicPlayerListener.MusicPlayerListenerStub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    MusicPlayerListener _arg0 = MusicPlayerListener.MusicPlayerListenerStub.asInterface(data.readStrongBinder());
                    this.unregisterListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }

            // Codes not handled above fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        private static class MusicPlayerProxy implements MusicPlayer {
            private IBinder remote;

            MusicPlayerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }


            public void playAt(int position, String search) throws RemoteException {
                // Parcels come from a pool and must be recycled; the finally block does this even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must be written first, because the stub's enforceInterface reads
                    // it before any argument.
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    data.writeInt(position);
                    data.writeString(search);

                    // Flags 0 makes this a blocking two-way call that returns once the service has
                    // replied.
                    this.remote.transact(TRANSACTION_playAt, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply; after
                    // writeNoException it does nothing.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void insertTrack(CommTrackBean trackBean, String source, String search) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    if (trackBean != null) {
                        data.writeInt(1);
                        trackBean.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeString(source);
                    data.writeString(search);
                    this.remote.transact(TRANSACTION_insertTrack, data, reply, 0);
                    reply.readException();
                    // A non-zero flag means the service sent the track back; it is read into the
                    // caller's object in place.
                    if (reply.readInt() != 0) {
                        trackBean.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void loadTracks(List<CommTrackBean> commTracks, String source, String search) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    data.writeTypedList(commTracks);
                    data.writeString(source);
                    data.writeString(search);
                    this.remote.transact(TRANSACTION_loadTracks, data, reply, 0);
                    reply.readException();
                    // readTypedList overwrites the caller's list with the tracks returned in the
                    // reply.
                    reply.readTypedList(commTracks, CommTrackBean.CREATOR);

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void fillTrackList(List<CommTrackBean> trackList) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    data.writeTypedList(trackList);
                    this.remote.transact(TRANSACTION_fillTrackList, data, reply, 0);
                    reply.readException();
                    reply.readTypedList(trackList, CommTrackBean.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public List<CommTrackBean> getTrackList() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    this.remote.transact(TRANSACTION_getTrackList, data, reply, 0);
                    reply.readException();
                    // The list is unpacked before the finally block recycles the reply.
                    return reply.createTypedArrayList(CommTrackBean.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public CommTrackBean getCurrentTrack() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    this.remote.transact(TRANSACTION_getCurrentTrack, data, reply, 0);
                    reply.readException();
                    // A 0 flag yields null; otherwise a fresh track is built from the reply.
                    return reply.readInt() != 0 ? CommTrackBean.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void play(CommTrackBean trackBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    if (trackBean != null) {
                        data.writeInt(1);
                        trackBean.writeToParcel(data, 0);
                    }else{
                        data.writeInt(0);
                    }
                    this.remote.transact(TRANSACTION_play, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    this.remote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void registerListener(MusicPlayerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    // Sends the listener's binder so the service can call back into this process;
                    // a null listener sends a null binder.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_registerListener, data, reply, 0);

                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void unregisterListener(MusicPlayerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.draroren.ag35.remotekey.multimedia.IMusicPlayer");
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(TRANSACTION_unregisterListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Transaction codes used by both the stub and the proxy, so both ends must use the same
         * numbers. 1 equals Binder.FIRST_CALL_TRANSACTION, the first code open to applications.
         */
        static final int TRANSACTION_playAt = 1;
        static final int TRANSACTION_insertTrack = 2;
        static final int TRANSACTION_loadTracks = 3;
        static final int TRANSACTION_fillTrackList = 4;
        static final int TRANSACTION_getTrackList = 5;
        static final int TRANSACTION_getCurrentTrack = 6;
        static final int TRANSACTION_play = 7;
        static final int TRANSACTION_stop = 8;
        static final int TRANSACTION_registerListener = 9;
        static final int TRANSACTION_unregisterListener = 10;
    }
}
