// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule,
// one slot of a radio's day ("HH:mm" start and end; an end of "00:00" means midnight). A slot that
// is already over carries a listen-back (回听) URL; a current or coming one has an empty one.
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.program.Program;

public class Schedule extends PlayableModel {
    private String startTime;
    private String endTime;
    private String listenBackUrl;
    private Program relatedProgram;
    private long radioId;

    public Schedule() { setKind(KIND_SCHEDULE); }

    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getListenBackUrl() { return listenBackUrl; }
    public void setListenBackUrl(String listenBackUrl) { this.listenBackUrl = listenBackUrl; }
    public Program getRelatedProgram() { return relatedProgram; }
    public void setRelatedProgram(Program relatedProgram) { this.relatedProgram = relatedProgram; }
    public long getRadioId() { return radioId; }
    public void setRadioId(long radioId) { this.radioId = radioId; }
}
