package com.brisavo.oversea.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class DateUtil {
    /**
     * @param date    时间
     * @param pattern 格式，如 yyyy-MM-dd HH:mm:ss
     * @return 格式化后的时间
     */
    public static String getTimeStringFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * @param since 开始时间（毫秒）
     * @return 从开始时间到现在经过的秒数
     */
    public static int calLastedTime(long since) {
        return (int) ((System.currentTimeMillis() - since) / 1000);
    }
}
