/*
 * Delivers an internal request's result string, or an error code, tagged with its request type.
 */
package com.brisavo.oversea.callbacK;

/**
 * SDK内部请求结果回调
 */
public interface IDispatcherCallback {
    void onFinished(int requestType, String result);

    void onFault(int requestType, int errorCode);
}
