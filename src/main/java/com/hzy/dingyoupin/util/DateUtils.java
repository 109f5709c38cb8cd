/*
 * Each call builds its own SimpleDateFormat, so calls from different threads share no formatter.
 */
package com.hzy.dingyoupin.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The current local time as "yyyy-MM-dd HH:mm:ss", for example "2019-07-01 21:24:50".
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
