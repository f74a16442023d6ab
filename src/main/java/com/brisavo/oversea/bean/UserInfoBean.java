/*
 * Mutable record of one account: identity, stored password, session token, account and user types,
 * and contact fields. AutoLoginActivity reads userType, email and phoneNumber to set up the
 * floating bar. UserManager reads userId and token to build and sign later requests.
 */
package com.brisavo.oversea.bean;

/**
 * 用户信息（Gson 存储，保持普通字段）
 */
public class UserInfoBean {
    private int userId;
    private String userName;
    private String userPassword;
    private String token;
    private int accountType;
    /**
     * After automatic login, userType 0 turns on dragging of the floating bar.
     */
    private int userType;
    /**
     * email and phoneNumber are compared with the empty string, so a null value turns the menu off
     * just as a bound contact does.
     */
    private String email;
    private String phoneNumber;
    private String thirdPartyId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }
}
