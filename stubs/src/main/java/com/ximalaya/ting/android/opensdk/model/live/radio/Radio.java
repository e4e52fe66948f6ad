// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.live.radio.Radio,
// one live radio station (广播电台); programName/scheduleId name what is on air when it was fetched.
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
    private String radioName;
    private String radioDesc;
    private String programName;
    private long scheduleId;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private String rate24AacUrl;
    private String rate64AacUrl;
    private long radioPlayCount;

    public Radio() { setKind(KIND_RADIO); }

    public String getRadioName() { return radioName; }
    public void setRadioName(String radioName) { this.radioName = radioName; }
    public String getRadioDesc() { return radioDesc; }
    public void setRadioDesc(String radioDesc) { this.radioDesc = radioDesc; }
    public String getProgramName() { return programName; }
    public void setProgramName(String programName) { this.programName = programName; }
    public long getScheduleId() { return scheduleId; }
    public void setScheduleId(long scheduleId) { this.scheduleId = scheduleId; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public void setCoverUrlLarge(String coverUrlLarge) { this.coverUrlLarge = coverUrlLarge; }
    public String getRate24AacUrl() { return rate24AacUrl; }
    public void setRate24AacUrl(String rate24AacUrl) { this.rate24AacUrl = rate24AacUrl; }
    public String getRate64AacUrl() { return rate64AacUrl; }
    public void setRate64AacUrl(String rate64AacUrl) { this.rate64AacUrl = rate64AacUrl; }
    public long getRadioPlayCount() { return radioPlayCount; }
    public void setRadioPlayCount(long radioPlayCount) { this.radioPlayCount = radioPlayCount; }
}
