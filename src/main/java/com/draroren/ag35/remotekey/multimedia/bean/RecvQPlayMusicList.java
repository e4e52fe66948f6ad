/*
 * Holds a paged list reply: source, type and mode-code ints, a signal name, and a nested ArgsBean
 * that carries the page's items with a count, page index, type and parent ID. Each of the three
 * levels (the outer reply, ArgsBean and the per-item VListsBean) has a private readFromParcel,
 * which its CREATOR calls on a fresh no-arg instance. Each level also has a writeToParcel that
 * fixes its field order. The outer object writes args first, ArgsBean writes its item list first,
 * and each VListsBean is written inside that list, so one Parcel carries the whole tree.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 调用 setItems进行回复
 */
public class RecvQPlayMusicList implements Parcelable {

    private int source;
    private int type;
    private int modecode;//用于区分请求列表
    private String SignalName;
    private ArgsBean args;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getModecode() {
        return modecode;
    }

    public void setModecode(int modecode) {
        this.modecode = modecode;
    }

    public String getSignalName() {
        return SignalName;
    }

    public void setSignalName(String signalName) {
        this.SignalName = signalName;
    }

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is args, type, modecode, source, SignalName, which differs from the
        // declaration order. readFromParcel follows this order, so reordering the field
        // declarations is harmless, but reordering these writes is not.
        dest.writeParcelable(this.args, flags);
        dest.writeInt(this.type);
        dest.writeInt(this.modecode);
        dest.writeInt(this.source);
        dest.writeString(this.SignalName);
    }

    public RecvQPlayMusicList() {
    }

    private void readFromParcel(Parcel in){
        // ArgsBean resolves to this class's own nested type, not GetItemsQPlay.ArgsBean, although
        // both share the simple name.
        this.args = in.readParcelable(ArgsBean.class.getClassLoader());
        this.type = in.readInt();
        this.modecode = in.readInt();
        this.source = in.readInt();
        this.SignalName = in.readString();
    }

    public static final Parcelable.Creator<RecvQPlayMusicList> CREATOR = new Parcelable.Creator<RecvQPlayMusicList>() {
        @Override
        public RecvQPlayMusicList createFromParcel(Parcel source) {
            RecvQPlayMusicList recvQPlayMusicList = new RecvQPlayMusicList();
            recvQPlayMusicList.readFromParcel(source);
            return recvQPlayMusicList;
        }

        @Override
        public RecvQPlayMusicList[] newArray(int size) {
            return new RecvQPlayMusicList[size];
        }
    };

    /**
     * Page payload. nCount is stored on its own and is never derived from vLists, so the two can
     * disagree; a list of 3 items can travel with nCount 0.
     */
    public static class ArgsBean implements Parcelable {
        private List<VListsBean> vLists;
        private int nCount;
        private int nPageIndex;
        private int nType;
        private String strParentID;

        public int getnType() {
            return nType;
        }

        public void setnType(int nType) {
            this.nType = nType;
        }

        public int getNCount() {
            return nCount;
        }

        public void setNCount(int nCount) {
            this.nCount = nCount;
        }

        public int getNPageIndex() {
            return nPageIndex;
        }

        public void setNPageIndex(int nPageIndex) {
            this.nPageIndex = nPageIndex;
        }

        public String getStrParentID() {
            return strParentID;
        }

        public void setStrParentID(String strParentID) {
            this.strParentID = strParentID;
        }

        public List<VListsBean> getVLists() {
            return vLists;
        }

        public void setVLists(List<VListsBean> vLists) {
            this.vLists = vLists;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes the size and then each item through its writeToParcel. A null
            // list is written as -1 and comes back null from createTypedArrayList, while an empty
            // list comes back as an empty ArrayList.
            dest.writeTypedList(vLists);
            dest.writeInt(this.nCount);
            dest.writeInt(this.nPageIndex);
            dest.writeInt(this.nType);
            dest.writeString(this.strParentID);
        }

        public ArgsBean() {
        }

        private void readFromParcel(Parcel in){
            // Rebuilds each item through VListsBean.CREATOR; the result is a new ArrayList, not
            // the sender's list object.
            vLists = in.createTypedArrayList(VListsBean.CREATOR);
            this.nCount = in.readInt();
            this.nPageIndex = in.readInt();
            this.nType = in.readInt();
            this.strParentID = in.readString();
        }

        public static final Parcelable.Creator<ArgsBean> CREATOR = new Parcelable.Creator<ArgsBean>() {
            @Override
            public ArgsBean createFromParcel(Parcel source) {
                ArgsBean argsBean = new ArgsBean();
                argsBean.readFromParcel(source);
                return argsBean;
            }

            @Override
            public ArgsBean[] newArray(int size) {
                return new ArgsBean[size];
            }
        };

        /**
         * One list entry: ID, name, artist, album, picture ID, an int duration and a play URL
         * string, each with a plain getter and setter.
         */
        public static class VListsBean implements Parcelable {
            private String strID;
            private String strName;
            private String strArtist;
            private String strAlbum;
            private int nDuration;
            private String strPicID;

            private String cureetRadioPlayUrl;

            public String getCureetRadioPlayUrl() {
                return cureetRadioPlayUrl;
            }

            public void setCureetRadioPlayUrl(String cureetRadioPlayUrl) {
                this.cureetRadioPlayUrl = cureetRadioPlayUrl;
            }

            public String getStrPicID() {
                return strPicID;
            }

            public void setStrPicID(String strPicID) {
                this.strPicID = strPicID;
            }

            public int getNDuration() {
                return nDuration;
            }

            public void setNDuration(int nDuration) {
                this.nDuration = nDuration;
            }

            public String getStrID() {
                return strID;
            }

            public void setStrID(String strID) {
                this.strID = strID;
            }

            public String getStrName() {
                return strName;
            }

            public void setStrName(String strName) {
                this.strName = strName;
            }

            public String getStrArtist() {
                return strArtist;
            }

            public void setStrArtist(String strArtist) {
                this.strArtist = strArtist;
            }

            public String getStrAlbum() {
                return strAlbum;
            }

            public void setStrAlbum(String strAlbum) {
                this.strAlbum = strAlbum;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The duration int goes first, ahead of the six strings and out of declaration order.
             * readFromParcel must keep nDuration first, or the first string would be read as an
             * int.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.nDuration);
                dest.writeString(this.strID);
                dest.writeString(this.strName);
                dest.writeString(this.strArtist);
                dest.writeString(this.strAlbum);
                dest.writeString(this.strPicID);
                dest.writeString(this.cureetRadioPlayUrl);
            }

            public VListsBean() {
            }

            private void readFromParcel(Parcel in) {
                this.nDuration = in.readInt();
                this.strID = in.readString();
                this.strName = in.readString();
                this.strArtist = in.readString();
                this.strAlbum = in.readString();
                this.strPicID = in.readString();
                this.cureetRadioPlayUrl = in.readString();
            }

            public static final Parcelable.Creator<VListsBean> CREATOR = new Parcelable.Creator<VListsBean>() {
                @Override
                public VListsBean createFromParcel(Parcel source) {
                    VListsBean vListsBean = new VListsBean();
                    vListsBean.readFromParcel(source);
                    return vListsBean;
                }

                @Override
                public VListsBean[] newArray(int size) {
                    return new VListsBean[size];
                }
            };
        }
    }
}
