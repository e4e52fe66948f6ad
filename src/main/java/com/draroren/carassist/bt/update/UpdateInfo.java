/*
 * Holds one offered version for the update dialog and carries it between Android components as a
 * Parcelable. Fields are filled through the setters or read back from a Parcel. writeToParcel and
 * the Parcel constructor must handle the nine fields in the same order and with the same types.
 * Several getters are second names for a field: getForce and isForceUpdate both return force,
 * getContent returns upgradeDesc, and getVersion returns versionName.
 */
package com.draroren.carassist.bt.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A version the update dialog offers: what it brings, its size and where to download it. An
 * update with a download address can be tried ("新版本体验"); a forced one cannot be closed.
 */
public class UpdateInfo implements Parcelable {
    private boolean updateAvailable;
    private boolean force;
    private boolean ignorable;
    private String upgradeDesc;
    private long size;
    private int versionCode;
    private String versionName;
    private String hash;
    private String downloadUrl;

    public UpdateInfo() {
    }

    /**
     * Reads the fields in exactly writeToParcel's order: three flags as bytes, where any nonzero
     * byte counts as true, then the strings, the long size and the int code. A field inserted in
     * one method but not at the same place in the other shifts every later read onto the wrong
     * data.
     */
    protected UpdateInfo(Parcel in) {
        updateAvailable = in.readByte() != 0;
        force = in.readByte() != 0;
        ignorable = in.readByte() != 0;
        upgradeDesc = in.readString();
        size = in.readLong();
        versionCode = in.readInt();
        versionName = in.readString();
        hash = in.readString();
        downloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each flag is written as one byte, 1 for true and 0 for false, which the Parcel
        // constructor turns back into a boolean with != 0.
        dest.writeByte((byte) (updateAvailable ? 1 : 0));
        dest.writeByte((byte) (force ? 1 : 0));
        dest.writeByte((byte) (ignorable ? 1 : 0));
        dest.writeString(upgradeDesc);
        dest.writeLong(size);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(hash);
        dest.writeString(downloadUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no CONTENTS_FILE_DESCRIPTOR bit is reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name when it unparcels an UpdateInfo; newArray
     * returns an array of the requested size filled with nulls.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public boolean getForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isForceUpdate() {
        return force;
    }

    public boolean isIgnorable() {
        return ignorable;
    }

    /** Whether the new version can be downloaded and tried from the dialog. */
    public boolean isTrial() {
        // True only for a non-empty address. null gives false and "" gives false, while any other
        // string, even " ", gives true, because isEmpty checks length only.
        return downloadUrl != null && !downloadUrl.isEmpty();
    }

    public String getUpgradeDesc() {
        return upgradeDesc;
    }

    public void setUpgradeDesc(String upgradeDesc) {
        this.upgradeDesc = upgradeDesc;
    }

    public String getContent() {
        return upgradeDesc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersion() {
        return versionName;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
