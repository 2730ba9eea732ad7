/*
 * Formats the current time and durations as text for audio file names.
 */
package com.eldero.android.platform.thirdgit.audioRecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录音文件命名用的时间戳和时长文字。
 */
public class AudioTimeUtils {

    /** 当前时间，如 20240101_120000，用作文件名 */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
    }

    /** 毫秒数换成秒数（四舍五入）的文字 */
    public static String convertMilliSecondToSecond(int milliSecond) {
        // Adding 500 before the integer division rounds the result: 1499 gives 1 and 1500 gives 2.
        return String.valueOf((milliSecond + 500) / 1000);
    }
}
