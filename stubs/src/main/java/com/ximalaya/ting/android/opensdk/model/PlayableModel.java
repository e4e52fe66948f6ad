// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.PlayableModel,
// the base of everything the SDK player can play (a track, a radio, a schedule entry).
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
    public static final String KIND_TRACK = "track";
    public static final String KIND_RADIO = "radio";
    public static final String KIND_SCHEDULE = "schedule";

    private long dataId;
    private String kind;

    public long getDataId() { return dataId; }
    public void setDataId(long dataId) { this.dataId = dataId; }
    public String getKind() { return kind; }
    public void setKind(String kind) { this.kind = kind; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayableModel)) return false;
        PlayableModel other = (PlayableModel) o;
        return dataId == other.dataId && (kind == null ? other.kind == null : kind.equals(other.kind));
    }

    @Override
    public int hashCode() { return (int) (dataId ^ (dataId >>> 32)) * 31 + (kind == null ? 0 : kind.hashCode()); }
}
