/*
 * Reads the stored account list, rebuilds it with the given account in front, and writes the list
 * back together with the current time in one commit. The list is stored as one Gson JSON string in
 * the private "z_account" preferences.
 */
package com.brisavo.oversea.utils.sharedprefer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * "z_account" 中保存的账号列表
 */
public class SharedPreferUtil {
    /**
     * 把用户放到 "userInfo" 列表首位（同名账号只保留一条），并记录登录时间 "loginDate"
     */
    public static void setSharedPrefer(Context context, UserInfoBean bean) {
        SharedPreferences preferences = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Gson parses the empty default to null, which the check below treats as an empty list.
        UserInfoModel model = gson.fromJson(preferences.getString("userInfo", ""), UserInfoModel.class);
        ArrayList<UserInfoBean> beans = new ArrayList<>();
        beans.add(bean);
        if (model != null && model.getUserInfoBeans() != null) {
            for (UserInfoBean saved : model.getUserInfoBeans()) {
                // Matching is by user name only, and TextUtils.equals also treats two null names
                // as equal. The new bean replaces the old entry whole. For example, a saved list
                // [b, a] plus a gives [a, b].
                if (!TextUtils.equals(saved.getUserName(), bean.getUserName())) beans.add(saved);
            }
        }
        model = new UserInfoModel();
        model.setUserInfoBeans(beans);
        // commit writes synchronously, so code that reads "z_account" right after sees the new
        // list. loginDate is in epoch milliseconds.
        preferences.edit().putString("userInfo", gson.toJson(model))
                .putLong("loginDate", System.currentTimeMillis()).commit();
    }
}
