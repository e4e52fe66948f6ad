/*
 * Holds one radio play-history entry and passes it through a Parcel. The entry has a radio ID and
 * name, a cover picture string, a source, a user ID, a combined user-and-radio ID, and the last
 * play time. CREATOR creates an empty instance and fills it with the private readFromParcel, which
 * reads the long first and then six strings in the order writeToParcel wrote them.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleRadioHistoryBean implements Parcelable {
    String radioId;
    long lastPlayTime;
    String radioName;
    String caverPic;
    String source;
    String userId;
    String userandRadioId;

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getCaverPic() {
        return caverPic;
    }

    public void setCaverPic(String caverPic) {
        this.caverPic = caverPic;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserandRadioId() {
        return userandRadioId;
    }

    public void setUserandRadioId(String userandRadioId) {
        this.userandRadioId = userandRadioId;
    }

    /**
     * lastPlayTime is the sixth constructor argument but the first value in the parcel, so the two
     * orders must not be assumed to match. userandRadioId is passed in on its own and is not built
     * from userId and radioId.
     */
    public SimpleRadioHistoryBean(String radioId, String radioName, String caverPic, String source, String userId, long lastPlayTime, String userandRadioId) {
        this.radioId = radioId;
        this.radioName = radioName;
        this.caverPic = caverPic;
        this.source = source;
        this.userId = userId;
        this.lastPlayTime = lastPlayTime;
        this.userandRadioId = userandRadioId;
    }

    /**
     * Used by CREATOR; all strings stay null and lastPlayTime stays 0 until readFromParcel runs.
     */
    public SimpleRadioHistoryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one long and then six strings. flags are ignored because nothing nested is
     * Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastPlayTime);
        dest.writeString(radioId);
        dest.writeString(radioName);
        dest.writeString(caverPic);
        dest.writeString(source);
        dest.writeString(userId);
        dest.writeString(userandRadioId);


    }
    private void readFromParcel(Parcel in) {//注意读取的时候顺序要和存入的时候一样
        lastPlayTime = in.readLong();
        radioId = in.readString();
        radioName = in.readString();
        caverPic = in.readString();
        source = in.readString();
        userId = in.readString();
        userandRadioId = in.readString();



    }

    public static final Creator<SimpleRadioHistoryBean> CREATOR = new Creator<SimpleRadioHistoryBean>() {
        @Override
        public SimpleRadioHistoryBean createFromParcel(Parcel in) {
            SimpleRadioHistoryBean simpleRadioHistoryBean = new SimpleRadioHistoryBean();
            simpleRadioHistoryBean.readFromParcel(in);
            return simpleRadioHistoryBean;
        }

        @Override
        public SimpleRadioHistoryBean[] newArray(int size) {
            return new SimpleRadioHistoryBean[size];
        }
    };
}
