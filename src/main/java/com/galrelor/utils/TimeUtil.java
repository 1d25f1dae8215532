package com.galrelor.utils;

public class TimeUtil {


    public static int millisToSecond(long mills) {
        int second = (int) (mills / 1000);
        return second;
    }

    public static int millisToMinute(long mills) {
        // Each step truncates. For example, 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day.
        int minute = millisToSecond(mills) / 60;
        return minute;
    }

    public static int millisToHour(long mills) {
        int hour = millisToMinute(mills) / 60;
        return hour;
    }

    public static int millisToDay(long mills) {
        int day = millisToHour(mills) / 24;
        return day;
    }

}
