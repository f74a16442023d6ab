/*
 * Sends every account request to the SDK server. Each public method records its request type in
 * operator, fills the shared fields from baseParams, and calls send, which adds an MD5 sign and
 * posts the form asynchronously with the type as tag. onComplete reads the type back from that
 * tag. Logout, bind-zone and role submission are judged here by code 200 and reported to the
 * game's callbacks on the main thread. Every other type is passed with the raw reply to
 * SDKGamesManager.sdkCallbacks. userBean holds the logged-in user, whose id and token later
 * requests read and whose value a successful logout clears.
 */
package com.brisavo.oversea.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.manager.SDKManager;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.encrypt.CryptogramUtil;
import com.brisavo.oversea.utils.http.HttpConnectionUtil;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关接口：登录、注册、第三方登录、手机验证码、找回密码、注销、绑定区服、角色信息
 */
public class UserManager implements HttpConnectionUtil.HttpConnectionCallback {

    public static final String TAG = UserManager.class.getName();
    /**
     * These three types are handled inside this class and never passed to sdkCallbacks.
     */
    public static final int LOGOUT = 51;
    public static final int BIND_ZONE = 52;
    public static final int SUBMIT_ROLE = 53;
    private PropertiesBean gameBean;
    private Activity context;
    /**
     * operator holds the type of the most recent request. send passes it as the tag, and onFault,
     * which gets no tag, falls back to it.
     */
    private int operator;
    private UserInfoBean userBean;
    // 游戏回调在主线程执行
    private Handler handler = new Handler(Looper.getMainLooper());

    public UserManager(Activity mContext) {
        this.context = mContext;
        // The properties object is fetched once, at construction, and every later request reuses
        // it.
        gameBean = SDKGamesManager.getInstance().getPropertiesBean();
    }

    public UserInfoBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserInfoBean userBean) {
        this.userBean = userBean;
    }

    /**
     * 账号登录，sign = md5(appId + userName + password + appKey)
     */
    public void login(String userName, String md5Password, int requestType) {
        operator = requestType;
        Map<String, Object> params = baseParams();
        params.put("userName", userName);
        params.put("password", md5Password);
        // For example, with appId "1", userName "a", hash "h" and appKey "k", the signed string is
        // "1ahk", which send then hashes with MD5.
        send("user/login", params, gameBean.getAppId() + userName + md5Password + gameBean.getAppKey());
    }

    /**
     * 注册，用户名为空时为游客注册（服务端生成用户名），
     * sign = md5(appId + userName + password + source + appKey)
     */
    public void register(int requestType, String userName, String md5Password, int isEmail,
                         String phoneNumber, String verifyCode, String inviteCode) {
        operator = requestType;
        Map<String, Object> params = baseParams();
        params.put("userName", userName);
        params.put("password", md5Password);
        params.put("isEmail", isEmail);
        // Null phone, code and invite values become empty strings, so the form never carries null.
        params.put("phoneNumber", phoneNumber == null ? "" : phoneNumber);
        params.put("verifyCode", verifyCode == null ? "" : verifyCode);
        params.put("inviteCode", inviteCode == null ? "" : inviteCode);
        // source is read back from baseParams, so the sign uses the same value 1 that is sent.
        send("user/register", params, gameBean.getAppId() + userName + md5Password + params.get("source")
                + gameBean.getAppKey());
    }

    /**
     * 第三方登录（3003 Google，3004 Facebook），sign = md5(appId + thirdPartyId + thirdType + appKey)
     */
    public void thirdLogin(String userName, String md5Password, int requestType, String thirdPartyId,
                           String email, int thirdType, String nickName) {
        operator = requestType;
        Map<String, Object> params = baseParams();
        params.put("userName", userName);
        params.put("password", md5Password);
        params.put("thirdPartyId", thirdPartyId);
        params.put("email", email == null ? "" : email);
        params.put("thirdType", thirdType);
        params.put("nickName", nickName == null ? "" : nickName);
        // thirdType is appended as a decimal number. For example, appId "1", thirdPartyId "x",
        // type 3003 and appKey "k" give "1x3003k".
        send("user/thirdLogin", params, gameBean.getAppId() + thirdPartyId + thirdType + gameBean.getAppKey());
    }

    /**
     * 获取手机验证码，sign = md5(appId + phoneNumber + appKey)
     */
    public void getVerificationCode(String phone) {
        // Fixed type 34 is the value screens match on when this reply reaches sdkCallbacks. The
        // same holds for 35, 44 and 43 below.
        operator = 34;
        Map<String, Object> params = baseParams();
        params.put("phoneNumber", phone);
        send("user/sendCode", params, gameBean.getAppId() + phone + gameBean.getAppKey());
    }

    /**
     * 手机号验证码登录，sign = md5(appId + phoneNumber + code + appKey)
     */
    public void verifyAndLogin(String phone, String code) {
        operator = 35;
        Map<String, Object> params = baseParams();
        params.put("phoneNumber", phone);
        params.put("code", code);
        send("user/phoneLogin", params, gameBean.getAppId() + phone + code + gameBean.getAppKey());
    }

    /**
     * 忘记密码，服务端把验证码发到绑定的邮箱或手机，sign = md5(appId + userName + appKey)
     */
    public void forgetPwd(String userName) {
        operator = 44;
        Map<String, Object> params = baseParams();
        params.put("userName", userName);
        send("user/forgetPwd", params, gameBean.getAppId() + userName + gameBean.getAppKey());
    }

    /**
     * 重置密码，sign = md5(appId + userId + password + verifyCode + key + appKey)
     */
    public void resetPass(String md5Password, String verifyCode, int userId, String key) {
        operator = 43;
        Map<String, Object> params = baseParams();
        params.put("userId", userId);
        params.put("password", md5Password);
        params.put("verifyCode", verifyCode);
        params.put("key", key);
        send("user/resetPwd", params, gameBean.getAppId() + userId + md5Password + verifyCode + key
                + gameBean.getAppKey());
    }

    /**
     * 注销（含切换账号），sign = md5(appId + userId + token + appKey)
     */
    public void logOut(int userId, String onlineTime, int accountType, String thirdPartyId, int userType, int type) {
        operator = LOGOUT;
        // With no logged-in user the token is an empty string in both the form and the sign,
        // rather than the text "null" that string concatenation would produce.
        String token = userBean == null ? "" : userBean.getToken();
        Map<String, Object> params = baseParams();
        params.put("userId", userId);
        params.put("token", token);
        params.put("onlineTime", onlineTime);
        params.put("accountType", accountType);
        params.put("thirdPartyId", thirdPartyId == null ? "" : thirdPartyId);
        params.put("userType", userType);
        params.put("type", type);
        send("user/logout", params, gameBean.getAppId() + userId + token + gameBean.getAppKey());
    }

    /**
     * 绑定区服，sign = md5(appId + userId + serverId + roleId + token + appKey)
     */
    public void bindZone(String serverId, String roleId, String roleName) {
        operator = BIND_ZONE;
        // With no user set, userId 0 and an empty token are used, and both go into the sign.
        int userId = userBean == null ? 0 : userBean.getUserId();
        String token = userBean == null ? "" : userBean.getToken();
        Map<String, Object> params = baseParams();
        params.put("userId", userId);
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        send("user/bindZone", params, gameBean.getAppId() + userId + serverId + roleId + token + gameBean.getAppKey());
    }

    /**
     * 提交角色信息，sign = md5(appId + userId + zoneId + roleId + type + token + appKey)
     */
    public void submitGameUserInfo(String userId, String roleName, String roleLevel, String roleBalance,
                                   String partyName, String vipLevel, String zoneId, String roleId, int type) {
        operator = SUBMIT_ROLE;
        String token = userBean == null ? "" : userBean.getToken();
        Map<String, Object> params = baseParams();
        // userId here is the caller's string, not the id from userBean, while the token still
        // comes from userBean.
        params.put("userId", userId);
        params.put("token", token);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("roleBalance", roleBalance);
        params.put("partyName", partyName);
        params.put("vipLevel", vipLevel);
        params.put("zoneId", zoneId);
        params.put("roleId", roleId);
        params.put("type", type);
        send("user/roleInfo", params, gameBean.getAppId() + userId + zoneId + roleId + type + token
                + gameBean.getAppKey());
    }

    private Map<String, Object> baseParams() {
        // A new map is built for each request, so calls never share or overwrite each other's
        // fields.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", gameBean.getAppKey());
        params.put("source", 1);
        params.put("advChannel", gameBean.getAdvChannel());
        params.put("deviceNo", DeviceUtil.getTerminalId(context));
        return params;
    }

    private void send(String path, Map<String, Object> params, String sign) {
        // The path is appended with no separator, so a base ending in ".../api/" gives
        // ".../api/user/login".
        StringBuffer sbBuffer = new StringBuffer(gameBean.getUrl()).append(path);
        params.put("sign", CryptogramUtil.encryptMD5(sign));
        // 请求类型随请求带上，避免并发请求互相覆盖 operator
        HttpConnectionUtil.asyncConnect(sbBuffer.toString(), params,
                HttpConnectionUtil.HttpMethod.POST, operator, this);
    }

    @Override
    public void onComplete(String result, Object tag) {
        LogUtil.d(TAG, result);
        // The tag is operator as it was when the request was sent, so the type matches this reply
        // even if operator has changed since.
        final int type = (Integer) tag;
        // A null or empty body counts as a failure of that request type.
        if (result == null || result.equals("")) {
            fault(type);
            return;
        }
        // All other types reach the registered dispatcher unparsed on the thread that called
        // onComplete, and nothing happens if no dispatcher is set.
        if (type != LOGOUT && type != BIND_ZONE && type != SUBMIT_ROLE) {
            if (SDKGamesManager.sdkCallbacks != null) {
                SDKGamesManager.sdkCallbacks.onFinished(type, result);
            }
            return;
        }
        boolean ok = false;
        try {
            // A body that is not JSON, or that has no code, counts as a failure.
            ok = new JSONObject(result).getInt("code") == 200;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a successful logout clears the stored user, so after a failed one getUserBean still
        // returns the old user.
        if (ok && type == LOGOUT) {
            setUserBean(null);
        }
        final boolean success = ok;
        handler.post(new Runnable() {
            @Override
            public void run() {
                gameCallback(type, success);
            }
        });
    }

    @Override
    public void onFault() {
        // onFault gets no tag, so it uses operator, which names the latest request sent. That may
        // not be the request that failed.
        fault(operator);
    }

    private void fault(final int type) {
        if (type == LOGOUT || type == BIND_ZONE || type == SUBMIT_ROLE) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gameCallback(type, false);
                }
            });
        } else if (SDKGamesManager.sdkCallbacks != null) {
            // The failure passes the resource id of a string, and screens such as
            // AutoLoginActivity show it as a toast.
            SDKGamesManager.sdkCallbacks.onFault(type,
                    ResourceUtil.getStringId(context, "error_net_not_connected"));
        }
    }

    /**
     * 注销 / 切换账号 / 绑定区服的结果交给游戏的回调（主线程）
     */
    private void gameCallback(int type, boolean success) {
        // Bind-zone and role submission both fall into the else branch, so SUBMIT_ROLE results
        // reach the bind-zone callback.
        SDKManager sdkManager = SDKGamesManager.getInstance().getSdkManager();
        if (type == LOGOUT) {
            if (success) {
                // The floating window is hidden only after a successful logout, but the switch or
                // logout callback fires either way.
                SDKGamesManager.getInstance().dismissFloat();
            }
            // isSwitchAccount decides whether the result goes to the switch callback or to the
            // logout callback.
            if (SDKGamesManager.getInstance().isSwitchAccount()) {
                if (success) {
                    sdkManager.getSwitchCallback().switchSuccess();
                } else {
                    sdkManager.getSwitchCallback().switchFail();
                }
            } else if (success) {
                sdkManager.getLogoutCallBack().logoutSuccess();
            } else {
                sdkManager.getLogoutCallBack().logoutFail();
            }
        } else {
            GameBindZoneCallBack callBack = sdkManager.getBindZoneCallBack();
            if (success) {
                callBack.bindZoneSuccess();
            } else {
                callBack.bindZoneFail();
            }
        }
    }
}
