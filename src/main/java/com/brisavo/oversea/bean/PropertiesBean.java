/*
 * Holds the SDK configuration that request builders read. url is the base that every endpoint path
 * is appended to. appId and appKey both go into each request's sign, and appKey is also sent as a
 * field. advChannel travels as a form field on every request, and sdkVersion only on analysis
 * events.
 */
package com.brisavo.oversea.bean;

/**
 * SDK 配置（assets 中的 brisavo_sdk.properties，appId 由游戏传入）
 */
public class PropertiesBean {
    /**
     * Request paths such as user/login are appended to this base URL with no separator added.
     */
    private String url;
    private String appId;
    private String appKey;
    private String advChannel;
    private String sdkVersion;
    private String isOfficial;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAdvChannel() {
        return advChannel;
    }

    public void setAdvChannel(String advChannel) {
        this.advChannel = advChannel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }
}
