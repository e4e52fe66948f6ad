/*
 * Describes one tab of a content list by four String fields and passes it between components as a
 * Parcelable. writeToParcel writes categoryId, tagName, calcDimension and source in that order,
 * and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.draroren.ag35.remotekey.multimedia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of a content list: the Ximalaya category, the tag (or radio type) shown, the sort
 * dimension and the source.
 */
public class CommTapBean implements Parcelable {
    private String categoryId;
    private String tagName;
    private String calcDimension;
    private String source;

    /**
     * Leaves all four fields null; they still parcel and come back as null.
     */
    public CommTapBean() {
    }

    /**
     * The argument order matches field and parcel order. Because all four are String, swapping two
     * arguments compiles without complaint.
     */
    public CommTapBean(String categoryId, String tagName, String calcDimension, String source) {
        this.categoryId = categoryId;
        this.tagName = tagName;
        this.calcDimension = calcDimension;
        this.source = source;
    }

    /**
     * Must read in the order writeToParcel writes, or values land in the wrong fields.
     */
    protected CommTapBean(Parcel in) {
        categoryId = in.readString();
        tagName = in.readString();
        calcDimension = in.readString();
        source = in.readString();
    }

    public static final Creator<CommTapBean> CREATOR = new Creator<CommTapBean>() {
        @Override
        public CommTapBean createFromParcel(Parcel in) {
            return new CommTapBean(in);
        }

        @Override
        public CommTapBean[] newArray(int size) {
            return new CommTapBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(tagName);
        dest.writeString(calcDimension);
        dest.writeString(source);
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getCalcDimension() {
        return calcDimension;
    }

    public void setCalcDimension(String calcDimension) {
        this.calcDimension = calcDimension;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
