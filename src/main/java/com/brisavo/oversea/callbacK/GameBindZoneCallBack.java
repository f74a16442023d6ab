/*
 * Reports to the game whether zone binding or role submission worked; neither callback carries
 * error details.
 */
package com.brisavo.oversea.callbacK;

/**
 * 绑定区服 / 提交角色信息回调
 */
public interface GameBindZoneCallBack {
    void bindZoneSuccess();

    void bindZoneFail();
}
