// Stand-in for the Ximalaya open SDK: com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList,
// a radio's schedule for one day (CommonRequest.getSchedules).
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import java.util.List;

public class ScheduleList {
    private List<Schedule> mScheduleList;

    public List<Schedule> getmScheduleList() { return mScheduleList; }
    public void setmScheduleList(List<Schedule> mScheduleList) { this.mScheduleList = mScheduleList; }
}
