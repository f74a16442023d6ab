/*
 * Reports to the game whether an account switch succeeded or failed.
 */
package com.brisavo.oversea.callbacK;

/**
 * 切换账号回调
 */
public interface SwitchCallback {
    void switchSuccess();

    void switchFail();
}
