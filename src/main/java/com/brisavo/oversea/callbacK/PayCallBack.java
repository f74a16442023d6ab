/*
 * Reports a payment's outcome to the game, without order or error details.
 */
package com.brisavo.oversea.callbacK;

/**
 * 支付回调
 */
public interface PayCallBack {
    void paySuccess();

    void payFail();
}
