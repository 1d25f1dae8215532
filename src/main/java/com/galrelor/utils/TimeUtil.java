/*
 * Converts milliseconds to whole seconds, minutes, hours or days, truncating at each step: 90000
 * ms gives 90 seconds and 1 minute.
 */
package com.galrelor.utils;

public class TimeUtil {


    public static int millisToSecond(long mills) {
        return (int) (mills / 1000);
    }

    public static int millisToMinute(long mills) {
        return millisToSecond(mills) / 60;
    }

    public static int millisToHour(long mills) {
        return millisToMinute(mills) / 60;
    }

    public static int millisToDay(long mills) {
        return millisToHour(mills) / 24;
    }

}
