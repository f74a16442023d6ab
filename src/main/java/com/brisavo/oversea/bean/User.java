/*
 * Plain holder of a user id, a third-party id and a token, with a getter and setter for each and
 * no other logic.
 */
package com.brisavo.oversea.bean;

/**
 * 返回给游戏的用户信息
 */
public class User {
    private int userId;
    private String thirdPartyId;
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
