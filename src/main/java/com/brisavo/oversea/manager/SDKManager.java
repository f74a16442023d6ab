/*
 * Holds the callbacks the game registers, one per SDK operation. SDK code fetches them when an
 * operation finishes and calls them directly. Each getter returns null until its setter has been
 * called. A later call to the same setter replaces the earlier callback, so only the most recent
 * one is notified.
 */
package com.brisavo.oversea.manager;

import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.callbacK.LogoutCallBack;
import com.brisavo.oversea.callbacK.PayCallBack;
import com.brisavo.oversea.callbacK.SwitchCallback;

/**
 * 保存游戏传入的各个回调
 */
public class SDKManager {
    private InitCallBack initCallBack;
    /**
     * Read by FacebookManager on cancel and error without a null check, so it must be set before a
     * Facebook login starts.
     */
    private LoginCallBack loginCallBack;
    private LogoutCallBack logoutCallBack;
    private SwitchCallback switchCallback;
    private GameBindZoneCallBack bindZoneCallBack;
    private PayCallBack payCallBack;

    /**
     * Returns null if the game never registered an init callback.
     */
    public InitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    public SwitchCallback getSwitchCallback() {
        return switchCallback;
    }

    /**
     * Replaces any earlier switch callback; only one is kept at a time.
     */
    public void setSwitchCallback(SwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    public GameBindZoneCallBack getBindZoneCallBack() {
        return bindZoneCallBack;
    }

    public void setBindZoneCallBack(GameBindZoneCallBack bindZoneCallBack) {
        this.bindZoneCallBack = bindZoneCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }
}
