/*
 * Builds a UserInfoBean from the "data" object of a server reply, paired with the password the
 * caller passes in.
 */
package com.brisavo.oversea.utils.userinfo;

import android.content.Context;

import com.brisavo.oversea.bean.UserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的用户信息
 */
public class UserUtil {
    /**
     * @param response 服务器完整返回，用户信息在 data 中
     * @param password 原样保存到 userPassword
     * @return 用户信息；缺少的邮箱、手机号为 ""
     */
    public static UserInfoBean setUserInfo(Context context, JSONObject response, String password) throws JSONException {
        // Throws JSONException when data is missing or is not an object. The fields below are read
        // leniently.
        JSONObject data = response.getJSONObject("data");
        UserInfoBean bean = new UserInfoBean();
        // optInt gives 0 for an absent or non-numeric id, and the same holds for accountType and
        // userType.
        bean.setUserId(data.optInt("userId"));
        bean.setUserName(getString(data, "userName"));
        bean.setUserPassword(password);
        bean.setToken(getString(data, "token"));
        bean.setAccountType(data.optInt("accountType"));
        bean.setUserType(data.optInt("userType"));
        bean.setEmail(getString(data, "email"));
        bean.setPhoneNumber(getString(data, "phoneNumber"));
        bean.setThirdPartyId(getString(data, "thirdPartyId"));
        return bean;
    }

    private static String getString(JSONObject data, String key) {
        // isNull is true both for a missing key and for JSON null, so either case gives "". A
        // plain optString would turn JSON null into the text "null".
        return data.isNull(key) ? "" : data.optString(key);
    }
}
