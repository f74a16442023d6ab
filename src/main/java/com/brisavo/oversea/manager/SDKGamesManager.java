/*
 * Central entry point for the game. initSDK stores the host Activity and builds the user, order,
 * config, database, analytics and floating-toolbar helpers. Login, auto-login, account switch,
 * logout, zone binding and role reporting then hand off to those helpers. Each of these requests
 * stores its callback on the shared SDKManager before it starts an Activity or a UserManager call.
 * Saved login state is read from the "z_account" SharedPreferences by autoLogin and
 * calculateOnlineTime. initSDK must run before the other instance methods, most of which use the
 * fields it sets without null checks.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.brisavo.oversea.activity.acount.AutoLoginActivity;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.activity.acount.LoginSuccessView;
import com.brisavo.oversea.api.ConfigManager;
import com.brisavo.oversea.api.OrderManager;
import com.brisavo.oversea.api.UserManager;
import com.brisavo.oversea.api.analysis.DataAnalysis;
import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.User;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.brisavo.oversea.bean.param.PayParamBean;
import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.IDispatcherCallback;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.callbacK.LogoutCallBack;
import com.brisavo.oversea.callbacK.SwitchCallback;
import com.brisavo.oversea.toolbar.FloatWindowManager;
import com.brisavo.oversea.utils.DateUtil;
import com.brisavo.oversea.utils.ReadProperties;
import com.brisavo.oversea.utils.db.DBHelper;
import com.brisavo.oversea.utils.encrypt.RSAUtils;

/**
 * description:SDK维护管理所有交互数据
 */
public class SDKGamesManager {
    public static final String TAG = SDKGamesManager.class.getName();
    /**
     * Host Activity from initSDK; it starts the login screens and opens the "z_account"
     * preferences.
     */
    private Activity context;
    private UserManager userManager;
    private OrderManager orderManager;
    private ConfigManager configManager;
    private PropertiesBean propertiesBean;
    private FloatWindowManager gameBarManager;
    private LoginSuccessView loginSuccessView;
    private SDKManager sdkManager;
    private DBHelper dbHelper;
    /**
     * switchAccount sets this to true and logout sets it to false just before the same online-time
     * report, so it is the only thing here that tells the two flows apart.
     */
    private boolean isSwitchAccount;
    private static SDKGamesManager bfGamesInstance;
    /**
     * Single static listener slot, not a list: each addSDKListener replaces the previous listener.
     */
    public static IDispatcherCallback sdkCallbacks;
    public DataAnalysis dataAnalysis;
    /**
     * paramBean, accessToken, googleAccount, isAbroad and thirdArr are plain holders; this class
     * only reads and writes them through their getters and setters.
     */
    private PayParamBean paramBean;
    private AccessToken accessToken;
    private GoogleSignInAccount googleAccount;
    private String isAbroad;
    private String[] thirdArr;

    /**
     * Lazily creates the one instance; the second null check inside the lock stops two threads
     * that both saw null from building two instances.
     */
    public static SDKGamesManager getInstance() {
        if (bfGamesInstance == null) {
            synchronized (SDKGamesManager.class) {
                if (bfGamesInstance == null) {
                    bfGamesInstance = new SDKGamesManager();
                }
            }
        }
        return bfGamesInstance;
    }

    /**
     * Builds a new SDKManager and every helper on each call, so calling it again replaces the
     * earlier helpers and loses callbacks stored on the old SDKManager. ReadProperties loads the
     * configuration for gameId and payPlatform. Returns this so calls can be chained.
     */
    public SDKGamesManager initSDK(Activity context, String gameId, String payPlatform, InitCallBack initCallBack) {
        this.context = context;
        sdkManager = new SDKManager();
        sdkManager.setInitCallBack(initCallBack);
        dataAnalysis = new DataAnalysis(context);
        propertiesBean = ReadProperties.load(context, gameId, payPlatform);
        loginSuccessView = new LoginSuccessView(context);
        gameBarManager = new FloatWindowManager(context);
        userManager = new UserManager(context);
        orderManager = new OrderManager(context);
        dbHelper = new DBHelper(context);
        configManager = new ConfigManager(context);
        return this;
    }

    /**
     * Copies only user id, third-party id and token from the current UserInfoBean; returns null
     * when there is no current bean.
     */
    public User getUserInfo() {
        UserInfoBean bean = userManager.getUserBean();
        if (bean == null) {
            return null;
        }
        User user = new User();
        user.setUserId(bean.getUserId());
        user.setThirdPartyId(bean.getThirdPartyId());
        user.setToken(bean.getToken());
        return user;
    }

    public void showLogin(LoginCallBack loginBack) {
        // The callback is stored first so that it is already in place when LoginActivity starts.
        sdkManager.setLoginCallBack(loginBack);
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Falls back to the manual login screen when nothing is saved under "userInfo" or the saved
     * account list is empty; otherwise it auto-logs in the first saved account.
     */
    public void autoLogin(LoginCallBack loginBack) {
        SharedPreferences preferences = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        String userInfoStr = preferences.getString("userInfo", "");
        if (userInfoStr.equals("")) {
            showLogin(loginBack);
        } else {
            Gson gson = new Gson();
            // Gson leaves the list field null when the stored JSON lacks it, so the next check
            // handles both null and empty.
            UserInfoModel userInfoModel = gson.fromJson(userInfoStr, UserInfoModel.class);
            if (userInfoModel.getUserInfoBeans() == null || userInfoModel.getUserInfoBeans().size() == 0) {
                showLogin(loginBack);
            } else {
                // Only index 0 of the saved accounts is used, even if several are stored.
                UserInfoBean userInfoBean = userInfoModel.getUserInfoBeans().get(0);
                int accountType = userInfoBean.getAccountType();
                // The stored password is RSA-decoded here and passed with account type, user name
                // and user type as AutoLoginActivity extras.
                String password = RSAUtils.rsaDecode(userInfoBean.getUserPassword());
                String userName = userInfoBean.getUserName();
                int userType = userInfoBean.getUserType();
                sdkManager.setLoginCallBack(loginBack);
                Intent intent = new Intent(context, AutoLoginActivity.class);
                intent.putExtra("accountType", accountType);
                intent.putExtra("password", password);
                intent.putExtra("userName", userName);
                intent.putExtra("userType", userType);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Flags an account switch, stores the switch callback, then sends the session-length report;
     * no screen is started here.
     */
    public void switchAccount(SwitchCallback switchCallback) {
        SDKGamesManager.getInstance().setSwitchAccount(true);
        sdkManager.setSwitchCallback(switchCallback);
        calculateOnlineTime();
    }

    public void bindZone(GameBindZoneCallBack gameBindZoneCallBack, String serverId, String roleId, String roleName) {
        // Uses the same callback slot as submitGameUserInfo, so whichever of the two methods ran
        // last owns the callback.
        sdkManager.setBindZoneCallBack(gameBindZoneCallBack);
        SDKGamesManager.getInstance().getUserManager().bindZone(serverId, roleId, roleName);
    }

    public void submitGameUserInfo(GameBindZoneCallBack gameBindZoneCallBack, String userId, String roleName, String roleLevel,
                                   String roleBalance, String partyName, String vipLevel, String zoneId, String roleId, int type) {
        sdkManager.setBindZoneCallBack(gameBindZoneCallBack);
        // All role fields are forwarded unchanged to UserManager.submitGameUserInfo, with the
        // callback registered first.
        SDKGamesManager.getInstance().getUserManager().submitGameUserInfo(userId, roleName, roleLevel, roleBalance, partyName, vipLevel, zoneId, roleId, type);
    }

    public void showFloat() {
        // Does nothing before initSDK has created the toolbar manager.
        if (gameBarManager != null) {
            gameBarManager.show();
        }
    }

    public void dismissFloat() {
        if (gameBarManager != null) {
            gameBarManager.hide();
        }
    }

    /**
     * Same report path as switchAccount, with the flag cleared and the logout callback stored
     * instead.
     */
    public void logout(LogoutCallBack logoutBack) {
        SDKGamesManager.getInstance().setSwitchAccount(false);
        sdkManager.setLogoutCallBack(logoutBack);
        calculateOnlineTime();
    }

    /**
     * Session length is DateUtil.calLastedTime of the "loginDate" saved in "z_account" (0 when it
     * was never saved). It is sent to UserManager.logOut with the current user's ids and types and
     * a fixed final argument of 0. Nothing is sent when there is no current user.
     */
    public void calculateOnlineTime() {
        SharedPreferences preferences = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        long loginDate = preferences.getLong("loginDate", 0);
        int time = DateUtil.calLastedTime(loginDate);
        UserInfoBean bean = SDKGamesManager.getInstance().getUserManager().getUserBean();
        if (bean != null) {
            SDKGamesManager.getInstance().getUserManager().logOut(bean.getUserId(), String.valueOf(time),
                    bean.getAccountType(), bean.getThirdPartyId(), bean.getUserType(), 0);
        }
    }

    /**
     * Clears the global listener and the current user, then destroys the success view and the
     * floating toolbar; these fields are used without null checks, so initSDK must have run first.
     */
    public void destroySDK() {
        removeSDKListener();
        userManager.setUserBean(null);
        loginSuccessView.destroy();
        gameBarManager.destroy();
    }

    public static void addSDKListener(IDispatcherCallback sdkCallback) {
        // Replaces any listener registered earlier.
        sdkCallbacks = sdkCallback;

    }

    public static void removeSDKListener() {
        // Clears the slot no matter who registered the listener.
        sdkCallbacks = null;
    }

    /**
     * 页面关闭时移除自己（仍是当前监听时）
     */
    public static void removeSDKListener(IDispatcherCallback sdkCallback) {
        // Compares by reference (==), not equals, so only the exact registered object clears the
        // slot.
        if (sdkCallbacks == sdkCallback) {
            sdkCallbacks = null;
        }
    }

    public PropertiesBean getPropertiesBean() {
        return propertiesBean;
    }

    public void setPropertiesBean(PropertiesBean propertiesBean) {
        this.propertiesBean = propertiesBean;
    }

    public SDKManager getSdkManager() {
        return sdkManager;
    }

    public void setSdkManager(SDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public OrderManager getOrderManager() {
        return orderManager;
    }

    public void setOrderManager(OrderManager orderManager) {
        this.orderManager = orderManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public FloatWindowManager getGameBarManager() {
        return gameBarManager;
    }

    public void setGameBarManager(FloatWindowManager gameBarManager) {
        this.gameBarManager = gameBarManager;
    }

    public LoginSuccessView getLoginSuccessView() {
        return loginSuccessView;
    }

    public void setLoginSuccessView(LoginSuccessView loginSuccessView) {
        this.loginSuccessView = loginSuccessView;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        isSwitchAccount = switchAccount;
    }

    public DataAnalysis getDataAnalysis() {
        return dataAnalysis;
    }

    public void setDataAnalysis(DataAnalysis dataAnalysis) {
        this.dataAnalysis = dataAnalysis;
    }

    public PayParamBean getParamBean() {
        return paramBean;
    }

    public void setParamBean(PayParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public GoogleSignInAccount getGoogleAccount() {
        return googleAccount;
    }

    public void setGoogleAccount(GoogleSignInAccount googleAccount) {
        this.googleAccount = googleAccount;
    }

    public String getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(String isAbroad) {
        this.isAbroad = isAbroad;
    }

    public String[] getThirdArr() {
        return thirdArr;
    }

    public void setThirdArr(String[] thirdArr) {
        this.thirdArr = thirdArr;
    }
}
