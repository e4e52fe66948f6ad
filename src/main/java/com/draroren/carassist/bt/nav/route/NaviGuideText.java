/*
 * Builds a guidance sentence from AMap navigation info by formatting the current step's remaining
 * distance and joining it with a Chinese phrase chosen by the info's icon type.
 */
package com.draroren.carassist.bt.nav.route;

import com.amap.api.navi.model.NaviInfo;

public class NaviGuideText
{
    public static String getGuideText(NaviInfo naviInfo)
    {
        // A null info gives an empty string instead of throwing.
        if (naviInfo == null)
        {
            return "";
        }

        String text = "";
        String dist = formatDistance(naviInfo.getCurStepRetainDistance());
        // Each listed icon type yields "前方", then the distance, then its own phrase; any other
        // value, including 0 or a negative, hits the default phrase, which carries no distance.
        switch (naviInfo.getIconType())
        {
            case 2:
                text += "前方" + dist + "左转";
                break;
            case 3:
                text += "前方" + dist + "右转";
                break;
            case 4:
                text += "前方" + dist + "向左前方行驶";
                break;
            case 5:
                text += "前方" + dist + "向右前方行驶";
                break;
            case 6:
                text += "前方" + dist + "向左后方行驶";
                break;
            case 7:
                text += "前方" + dist + "向右后方行驶";
                break;
            case 8:
                text += "前方" + dist + "左转调头";
                break;
            case 9:
                text += "前方" + dist + "直行";
                break;
            case 12:
                text += "前方" + dist + "驶出环岛";
                break;
            case 14:
                text += "前方" + dist + "到达收费站";
                break;
            case 15:
                text += "前方" + dist + "到达目的地";
                break;
            case 16:
                text += "前方" + dist + "通过隧道";
                break;
            case 17:
                text += "前方" + dist + "进入环岛";
                break;
            case 20:
                text += "前方" + dist + "保持直行";
                break;
            default:
                text += "我也不知道";
        }
        return text;
    }

    public static String formatDistance(int dist)
    {
        if (dist >= 1000)
        {
            // Kilometres keep one decimal by truncation, not rounding: 1560 / 100 = 15 by integer
            // division, then 15 / 10.0 = 1.5, giving "1.5公里"; exactly 1000 gives "1.0公里".
            return String.valueOf((double) (dist / 100) / 10.0) + "公里";
        }
        else
        {
            // Anything below 1000, zero and negatives included, prints as the raw metre count.
            return dist + "米";
        }
    }

}
