/*
 * Formats a metre count as text, keeping less precision as the distance grows.
 */
package com.draroren.carassist.bt.nav.utils;

public class DistanceFormatter
{
    public static String formatDistance(int distance)
    {
        if (distance == 0)
        {
            return "0米";
        }
        else if (distance < 100)
        {
            // Negative values also land here and print as metres.
            return distance + "米";
        }
        else if (100 <= distance && distance < 1000)
        {
            return distance + "米";
        }
        else if (1000 <= distance && distance < 10000)
        {
            // Integer division drops the last digit first: 1234 gives 123 * 10.0 = 1230.0, then
            // 1.23 km.
            double d = distance / 10 * 10.0;
            d /= 1000;
            return d + "公里";
        }
        else if (10000 <= distance && distance < 100000)
        {
            // 12345 gives 123 * 100.0 = 12300.0, then 12.3 km.
            double d = distance / 100 * 100.0;
            d /= 1000;
            return d + "公里";
        }
        else
        {
            // From 100000 up, only whole kilometres are shown, truncated: 123456 gives "123公里".
            return (distance / 1000) + "公里";
        }
    }
}
