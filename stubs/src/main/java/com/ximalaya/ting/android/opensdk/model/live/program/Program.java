// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.live.program.Program,
// the programme a radio schedule entry broadcasts (Schedule.getRelatedProgram()).
package com.ximalaya.ting.android.opensdk.model.live.program;

public class Program {
    private long programId;
    private String programName;
    private String backPicUrl;
    private String rate24AacUrl;
    private String rate64AacUrl;

    public long getProgramId() { return programId; }
    public void setProgramId(long programId) { this.programId = programId; }
    public String getProgramName() { return programName; }
    public void setProgramName(String programName) { this.programName = programName; }
    public String getBackPicUrl() { return backPicUrl; }
    public void setBackPicUrl(String backPicUrl) { this.backPicUrl = backPicUrl; }
    public String getRate24AacUrl() { return rate24AacUrl; }
    public void setRate24AacUrl(String rate24AacUrl) { this.rate24AacUrl = rate24AacUrl; }
    public String getRate64AacUrl() { return rate64AacUrl; }
    public void setRate64AacUrl(String rate64AacUrl) { this.rate64AacUrl = rate64AacUrl; }
}
