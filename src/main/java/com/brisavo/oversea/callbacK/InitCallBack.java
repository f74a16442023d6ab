/*
 * Reports the outcome of initialization, and also carries the account-switch request raised from
 * the user center.
 */
package com.brisavo.oversea.callbacK;

/**
 * 初始化回调
 */
public interface InitCallBack {
    void initSuccess();

    void initFail();

    /**
     * 用户中心请求切换账号
     */
    void switchAccount();
}
