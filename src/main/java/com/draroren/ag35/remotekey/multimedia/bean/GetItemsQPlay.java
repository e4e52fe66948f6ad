/*
 * Describes a paged list request as a Parcel: a method name, an int mode code, and a nested
 * arguments object holding a page index, a per-page count and a parent ID. The outer object writes
 * its ArgsBean with writeParcelable before its own int and string. Its readFromParcel reads them
 * back in that same order, using ArgsBean's class loader. Both classes build instances through a
 * no-arg constructor followed by a private readFromParcel called from their CREATOR.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 请求Qplay数据的请求类
 */
public class GetItemsQPlay implements Parcelable {
    private ArgsBean args;
    private int modecode;
    private String MethodName;

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    public int getModecode() {
        return modecode;
    }

    public void setModecode(int modecode) {
        this.modecode = modecode;
    }

    public String getMethodName() {
        return MethodName;
    }

    public void setMethodName(String MethodName) {
        this.MethodName = MethodName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the content, so a null args round-trips
        // as null. flags are passed down unchanged to the nested object.
        dest.writeParcelable(this.args, flags);
        dest.writeInt(this.modecode);
        dest.writeString(this.MethodName);
    }

    public GetItemsQPlay() {
    }
    private void readFromParcel(Parcel in){
        // ArgsBean here is this class's own nested type, not the same-named class in
        // RecvQPlayMusicList. Its class loader is used to resolve the class name that
        // writeParcelable stored.
        this.args = in.readParcelable(ArgsBean.class.getClassLoader());
        this.modecode = in.readInt();
        this.MethodName = in.readString();
    }

    public static final Parcelable.Creator<GetItemsQPlay> CREATOR = new Parcelable.Creator<GetItemsQPlay>() {
        @Override
        public GetItemsQPlay createFromParcel(Parcel source) {
            GetItemsQPlay getItemsQPlay = new GetItemsQPlay();
            getItemsQPlay.readFromParcel(source);
            return getItemsQPlay;
        }

        @Override
        public GetItemsQPlay[] newArray(int size) {
            return new GetItemsQPlay[size];
        }


    };

    /**
     * Paging arguments. getnPageIndex/setnPageIndex and getNPageIndex/setNPageIndex both read and
     * write the same nPageIndex field, so a value set through one pair is seen through the other.
     */
    public static class ArgsBean implements Parcelable {
        private int nPageIndex;
        private int nPagePerCount;
        private String strParentID;

        public int getnPageIndex() {
            return nPageIndex;
        }

        public void setnPageIndex(int nPageIndex) {
            this.nPageIndex = nPageIndex;
        }

        public int getnPagePerCount() {
            return nPagePerCount;
        }

        public void setnPagePerCount(int nPagePerCount) {
            this.nPagePerCount = nPagePerCount;
        }

        public String getStrParentID() {
            return strParentID;
        }

        public void setStrParentID(String strParentID) {
            this.strParentID = strParentID;
        }

        public int getNPageIndex() {
            return nPageIndex;
        }

        public void setNPageIndex(int nPageIndex) {
            this.nPageIndex = nPageIndex;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The page index goes before the per-page count. Swapping either side would exchange
            // them; for example, index 2 with count 20 would come back as index 20 with count 2.
            dest.writeInt(this.nPageIndex);
            dest.writeInt(this.nPagePerCount);
            dest.writeString(this.strParentID);
        }

        public ArgsBean() {
        }

        /**
         * Private, so it is reached only through CREATOR on a fresh instance.
         */
        private void readFromParcel(Parcel in){
            this.nPageIndex = in.readInt();
            this.nPagePerCount = in.readInt();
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
    }
}
