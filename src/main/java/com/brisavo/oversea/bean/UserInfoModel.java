/*
 * Wraps the list of saved accounts in one object. The getter returns the stored list itself, and
 * it is null until set.
 */
package com.brisavo.oversea.bean;

import java.util.ArrayList;

/**
 * 本地保存的账号列表
 */
public class UserInfoModel {
    private ArrayList<UserInfoBean> userInfoBeans;

    public ArrayList<UserInfoBean> getUserInfoBeans() {
        return userInfoBeans;
    }

    public void setUserInfoBeans(ArrayList<UserInfoBean> userInfoBeans) {
        this.userInfoBeans = userInfoBeans;
    }
}
