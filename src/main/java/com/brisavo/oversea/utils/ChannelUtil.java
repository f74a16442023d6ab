/*
 * Reads a channel id from the app's manifest meta-data, falling back to a default the caller
 * supplies.
 */
package com.brisavo.oversea.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号工具类
 */
public class ChannelUtil {
    /** 游戏 AndroidManifest 中 application 的 meta-data 名 */
    private static final String CHANNEL_KEY = "CHANNEL";

    /**
     * @param context        上下文
     * @param defaultChannel 未配置时的默认渠道
     * @return meta-data 中的渠道号，没有则返回默认渠道
     */
    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block or key falls through to the default, as does an unknown
            // package name.
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                // String.valueOf handles non-string values, so a numeric entry 1001, which is
                // stored as an Integer, comes back as "1001".
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
