/*
 * Passes debug messages unchanged to Android's Log.d under the caller's tag.
 */
package com.brisavo.oversea.utils.string;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
