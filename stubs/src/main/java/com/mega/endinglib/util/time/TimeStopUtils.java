// Stand-in for com.mega.endinglib.util.time.TimeStopUtils (EndingLib), written for this project.
package com.mega.endinglib.util.time;

public class TimeStopUtils {
    public static boolean isTimeStop;
}
