/*
 * Gathers device details: the Android id, the app version name, and the MAC address of the wlan0
 * interface. Each returns an empty string instead of null when the value is not available.
 */
package com.brisavo.oversea.utils;

import android.content.Context;
import android.provider.Settings;

import java.net.NetworkInterface;

/**
 * 设备信息工具类
 */
public class DeviceUtil {
    /**
     * @return 设备标识 ANDROID_ID，取不到返回 ""
     */
    public static String getTerminalId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null, so it is mapped to "" to keep callers free of null checks.
        return id == null ? "" : id;
    }

    /**
     * @return 应用版本名 versionName，取不到返回 ""
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName or any lookup failure both give "".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return wlan0 的 MAC 地址（aa:bb:cc:dd:ee:ff），取不到返回 ""
     */
    public static String getLocalMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            // Empty results come from no interface named wlan0, or one that reports no hardware
            // address.
            if (mac == null) return "";
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) sb.append(':');
                // Masking with 0xff turns a signed byte into 0 to 255, so a byte of -1 prints as
                // "ff" rather than "-1".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
