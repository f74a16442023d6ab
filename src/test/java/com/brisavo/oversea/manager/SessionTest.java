/*
 * Exercises SDK init, logging in again with a saved account, role binding and account switching.
 * The test acts as the SwitchCallback and GameBindZoneCallBack itself. Each callback writes a word
 * into heard; hear waits for the word and clears it, so each SDK call is matched to its own
 * answer. Several steps stop the server and start it again to reach the failure callbacks.
 */
package com.brisavo.oversea.manager;

import android.view.View;

import com.brisavo.oversea.SdkTestBase;
import com.brisavo.oversea.activity.acount.AutoLoginActivity;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.SwitchCallback;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SessionTest extends SdkTestBase implements SwitchCallback, GameBindZoneCallBack {
    private String heard = "";

    private String hear() {
        // The wait ends on the first answer; clearing heard afterwards is what makes the next call
        // wait for a new one.
        waitFor(() -> !heard.isEmpty());
        String h = heard;
        heard = "";
        return h;
    }

    @Test
    public void initShowsServerSignInsOrFails() throws Exception {
        // With "3004" the login screen shows the Facebook button and hides Google; with an empty
        // list it hides both.
        server.setThirdArr("3004");
        startGame();
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.GONE, view(login, "google_login_btn").getVisibility());
        assertEquals(View.VISIBLE, view(login, "fb_login_btn").getVisibility());
        server.setThirdArr("");
        startGame();
        login = next(LoginActivity.class);
        assertEquals(View.GONE, view(login, "google_login_btn").getVisibility());
        assertEquals(View.GONE, view(login, "fb_login_btn").getVisibility());
        server.setAppKey("another");
        SDKGamesManager.removeSDKListener();
        // An app key the server doesn't accept makes init report initFail.
        assertEquals("initFail", startGame().status);
        // the game hears initFail when the server can't be reached too
        server.stop();
        // The server is stopped, so init reports initFail again.
        assertEquals("initFail", startGame().status);
        server.start(18090);
    }

    @Test
    public void savedAccountLogsInAgainUntilPasswordChanges() {
        startGame();
        registerAccount(next(LoginActivity.class), "carol01");
        // After registering, the account is saved, so a second start goes through
        // AutoLoginActivity instead of the login screen.
        startGame();
        next(AutoLoginActivity.class);
        waitFor(() -> "loginSuccess".equals(game.status));
        // The token the game got is the one the server holds for this user.
        assertTrue(server.user("carol01").contains(game.token));
        UserInfoBean saved = SDKGamesManager.getInstance().getUserManager().getUserBean();
        int banners = banners();
        // destroySDK drops the logged-in user and closes one login banner window.
        SDKGamesManager.getInstance().destroySDK();
        assertNull(SDKGamesManager.getInstance().getUserManager().getUserBean());
        assertEquals(banners - 1, banners());
        // Writes the saved account back with a password the server won't accept. Auto login then
        // fails, falls back to LoginActivity and toasts the password error.
        saved.setUserPassword(RSAUtils.rsaEncode("changed"));
        SharedPreferUtil.setSharedPrefer(game, saved);
        startGame();
        next(AutoLoginActivity.class);
        waitFor(() -> "loginFail".equals(game.status));
        next(LoginActivity.class);
        assertEquals(string("error_102_account_password_error"), lastToast());
    }

    @Test
    public void loggedInUserBindsRolesAndSwitches() throws Exception {
        startGame();
        registerAccount(next(LoginActivity.class), "dave01");
        SDKGamesManager sdk = SDKGamesManager.getInstance();
        assertEquals(game.token, sdk.getUserInfo().getToken());
        assertTrue(server.user("dave01").contains("\"userId\":" + sdk.getUserInfo().getUserId() + ","));
        // bindZone and submitGameUserInfo both answer through bindZoneSuccess, and the server
        // records both role names.
        sdk.bindZone(this, "s1", "r1", "Knight");
        assertEquals("bound", hear());
        String id = "" + sdk.getUserInfo().getUserId();
        sdk.submitGameUserInfo(this, id, "Mage", "9", "5", "guild", "2", "s1", "r2", 1);
        assertEquals("bound", hear());
        assertTrue(server.user("dave01").contains("\"roleName\":\"Knight\""));
        assertTrue(server.user("dave01").contains("\"roleName\":\"Mage\""));
        // User id "0" is not bound.
        sdk.submitGameUserInfo(this, "0", "Mage", "9", "5", "guild", "2", "s1", "r2", 1);
        assertEquals("notBound", hear());

        // After a switch the user and the user info are null, so binding fails until someone logs
        // in again.
        sdk.switchAccount(this);
        assertEquals("switched", hear());
        assertNull(sdk.getUserManager().getUserBean());
        assertNull(sdk.getUserInfo());
        sdk.bindZone(this, "s1", "r1", "Knight");
        assertEquals("notBound", hear());
        server.stop();
        // With the server stopped, binding fails too.
        sdk.bindZone(this, "s1", "r1", "Knight");
        assertEquals("notBound", hear());
        server.start(18090);
    }

    /** The login banner windows that are open. */
    private int banners() {
        // Counts the open windows that hold a text_name view, which is the view the login banner
        // shows.
        int n = 0;
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (v.findViewById(ResourceUtil.getId(game, "text_name")) != null) n++;
        }
        return n;
    }

    @Override
    public void switchSuccess() {
        heard = "switched";
    }

    @Override
    public void switchFail() {
        heard = "switchFail";
    }

    @Override
    public void bindZoneSuccess() {
        heard = "bound";
    }

    @Override
    public void bindZoneFail() {
        heard = "notBound";
    }
}
