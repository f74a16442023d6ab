/*
 * Returns the external storage root path from Environment.
 */
package com.brisavo.oversea.utils;

import android.os.Environment;

/**
 * 通用工具类
 */
public class CommonUtil {
    /**
     * @return 外部存储根目录
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
