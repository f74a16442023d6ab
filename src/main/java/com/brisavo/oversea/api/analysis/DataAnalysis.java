/*
 * Reports login and registration funnel events to the analysis/event endpoint. Each public method
 * only names its event and calls sendEvent. sendEvent builds a new form from the SDK properties,
 * signs it, and posts it asynchronously with a null tag. Replies and failures are both ignored.
 */
package com.brisavo.oversea.api.analysis;

import android.app.Activity;
import android.content.Context;

import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.http.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据分析：登录、注册各环节的事件上报到 SDK 服务端（结果不处理）
 */
public class DataAnalysis implements HttpConnectionUtil.HttpConnectionCallback {

    private Context context;

    public DataAnalysis(Context context) {
        this.context = context;
    }

    public void onOpenLogin(Activity activity) {
        sendEvent(activity, "openLogin");
    }

    public void onClickLogin(Activity activity) {
        sendEvent(activity, "clickLogin");
    }

    public void onFastRegister(Activity activity) {
        sendEvent(activity, "fastRegister");
    }

    public void onLoginSuccess(Activity activity) {
        sendEvent(activity, "loginSuccess");
    }

    public void onLoginFail(Activity activity) {
        sendEvent(activity, "loginFail");
    }

    public void onOpenRegister(Activity activity) {
        sendEvent(activity, "openRegister");
    }

    public void onClickRegister(Activity activity) {
        sendEvent(activity, "clickRegister");
    }

    public void onRegisterSuccess(Activity activity) {
        sendEvent(activity, "registerSuccess");
    }

    public void onRegisterFail(Activity activity) {
        sendEvent(activity, "registerFail");
    }

    /**
     * 上报事件，sign = md5(appId + event + appKey)；配置在初始化后才读到，所以发送时再取
     */
    private void sendEvent(Activity activity, String event) {
        PropertiesBean gameBean = SDKGamesManager.getInstance().getPropertiesBean();
        StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl()).append("analysis/event");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", gameBean.getAppKey());
        params.put("event", event);
        params.put("source", 1);
        params.put("advChannel", gameBean.getAdvChannel());
        params.put("sdkVersion", gameBean.getSdkVersion());
        // The device id comes from the activity passed with the event, not from the constructor's
        // context.
        params.put("deviceNo", DeviceUtil.getTerminalId(activity));
        StringBuffer signBuffer = new StringBuffer();
        signBuffer.append(gameBean.getAppId());
        signBuffer.append(event);
        signBuffer.append(gameBean.getAppKey());
        // For appId "1", event "openLogin" and appKey "k", the signed string is "1openLogink",
        // which is then hashed with MD5.
        params.put("sign", CryptogramUtil.encryptMD5(signBuffer.toString()));
        // The tag is null because onComplete never reads it.
        HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
                HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /**
     * Replies are discarded, and no caller waits on the result of an event.
     */
    @Override
    public void onComplete(String result, Object tag) {
        // 上报结果不处理
    }

    /**
     * A failed event is dropped, so events sent without a network are lost.
     */
    @Override
    public void onFault() {
        // 上报失败不重试
    }
}
