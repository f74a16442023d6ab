/*
 * Reports login success together with its token, or a failure that carries no detail.
 */
package com.brisavo.oversea.callbacK;

/**
 * 登录回调
 */
public interface LoginCallBack {
    void loginSuccess(String token);

    void loginFail();
}
