/*
 * Builds a PropertiesBean from assets/brisavo_sdk.properties. It takes the url, appKey,
 * advChannel, sdkVersion and isOfficial entries from the file, while appId comes from the gameId
 * argument.
 */
package com.brisavo.oversea.utils;

import android.content.Context;

import com.brisavo.oversea.bean.PropertiesBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 SDK 自带的 assets/brisavo_sdk.properties
 */
public class ReadProperties {

    public static final String FILE_NAME = "brisavo_sdk.properties";

    /**
     * @param gameId      游戏编号，即 appId
     * @param payPlatform 支付平台（服务端按商品决定支付方式，这里不用）
     */
    public static PropertiesBean load(Context context, String gameId, String payPlatform) {
        Properties properties = new Properties();
        // If the file is missing or unreadable, the error is only printed, and every value read
        // from the file below comes back null.
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        PropertiesBean bean = new PropertiesBean();
        bean.setUrl(properties.getProperty("url"));
        // The app id is taken from the argument, so an appId entry in the file would be ignored.
        bean.setAppId(gameId);
        bean.setAppKey(properties.getProperty("appKey"));
        bean.setAdvChannel(properties.getProperty("advChannel"));
        bean.setSdkVersion(properties.getProperty("sdkVersion"));
        bean.setIsOfficial(properties.getProperty("isOfficial"));
        return bean;
    }
}
