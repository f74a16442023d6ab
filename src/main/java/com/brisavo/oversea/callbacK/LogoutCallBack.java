/*
 * Reports whether logout succeeded; the failure callback carries no reason.
 */
package com.brisavo.oversea.callbacK;

/**
 * 注销回调
 */
public interface LogoutCallBack {
    void logoutSuccess();

    void logoutFail();
}
