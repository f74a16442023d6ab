/*
 * Drives the account screens end to end against the local test server. Starting the example game
 * opens the login screen. Each test then registers, logs in or picks saved accounts by typing into
 * fields and clicking views by resource name. Results are read from game.status, the latest toast
 * or dialog, the "z_account" preferences and the server's user record. Replies arrive on
 * background threads, so each step after a click polls with waitFor before asserting.
 */
package com.brisavo.oversea.activity.acount;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brisavo.oversea.SdkTestBase;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.sharedprefer.SharedPreferUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends SdkTestBase {

    @Test
    public void registeredAccountLogsInOnLoginScreen() {
        // With no saved account, init is followed by the login screen, and google_login_btn and
        // fb_login_btn are expected to be visible.
        startGame();
        assertEquals("initSuccess", game.status);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, view(login, "google_login_btn").getVisibility());
        assertEquals(View.VISIBLE, view(login, "fb_login_btn").getVisibility());

        // registerAccount leaves the account logged in, so the next login goes through a freshly
        // opened login screen.
        registerAccount(login, "alice01");

        // status is cleared first, so the wait below passes only on a new loginSuccess.
        game.status = "";
        login(showLogin(), "alice01", "secret1");
        waitFor(() -> "loginSuccess".equals(game.status));
        // The token the game received must appear in the server's record for alice01, which shows
        // this login reached the server.
        assertTrue(server.user("alice01").contains(game.token));
    }

    @Test
    public void loginChecksStopAndWrongPasswordReopensLogin() {
        startGame();
        // The quick-login guest gives a name that exists on the server for the password checks
        // below.
        String guest = quickLogin(next(LoginActivity.class));
        LoginActivity login = showLogin();
        // Each row holds a name, a password and the expected string resource. An empty name, a
        // 3-character name, an empty password and a 5-character password are each rejected locally
        // with a toast.
        String[][] cases = {{"", "secret1", "ui_bind_account_input_account"},
                {"abc", "secret1", "error_004_account_length"}, {guest, "", "error_003_password_empty"},
                {guest, "12345", "error_005_password_length"}};
        for (String[] c : cases) {
            login(login, c[0], c[1]);
            // The resource name is the assertion message, so a failure shows which case broke.
            assertEquals(c[2], string(c[2]), lastToast());
        }
        // No loading dialog was created, so none of the rejected attempts sent a request.
        assertNull(login.loadingDialog);
        // A wrong password reaches the server. The screen is finished, a new LoginActivity is
        // started, loginFail is reported and the error toast is shown.
        login(login, guest, "wrong12");
        next(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("loginFail", game.status);
        assertEquals(string("error_102_account_password_error"), lastToast());
    }

    @Test
    public void quickButtonRegistersGuestThenLogsItInAgain() {
        startGame();
        String name = quickLogin(next(LoginActivity.class));
        String first = server.user(name);
        String token = game.token;
        // userType 0 in the server record marks the first quick login as a guest.
        assertTrue(first.contains("\"userType\":0"));
        assertEquals(name, quickLogin(showLogin()));
        // The record differs only by the new token, so the second quick login reused the same
        // guest instead of creating another.
        assertEquals(first.replace(token, game.token), server.user(name));

        // with a second guest saved after it, the button logs in the first alone, keeping its password
        UserInfoBean guest = SDKGamesManager.getInstance().getUserManager().getUserBean();
        // Clearing "z_account" makes the next quick login create a second guest. setSharedPrefer
        // then puts the first guest back at the head of the list.
        game.getSharedPreferences("z_account", 0).edit().clear().commit();
        quickLogin(showLogin());
        SharedPreferUtil.setSharedPrefer(game, guest);
        assertEquals(name, quickLogin(showLogin()));
        // Encryption gives a different ciphertext each time, so the passwords are compared after
        // rsaDecode.
        assertEquals(RSAUtils.rsaDecode(guest.getUserPassword()),
                RSAUtils.rsaDecode(SDKGamesManager.getInstance().getUserManager().getUserBean().getUserPassword()));
    }

    @Test
    public void savedAccountListFillsFieldsAndDeletes() {
        startGame();
        // A guest followed by the registered dave01 leaves two saved accounts, with dave01 first.
        String guest = quickLogin(next(LoginActivity.class));
        click(showLogin(), "cg_register_user_btn");
        game.status = "";
        register(next(RegisterActivity.class), "dave01", "secret1", "secret1");
        waitFor(() -> "loginSuccess".equals(game.status));
        LoginActivity login = showLogin();
        // The login screen fills in the name of the most recently saved account.
        assertEquals("dave01", text(login, "bf_login_username_et"));
        // Row 1 is the older guest; clicking its name copies it into the name field.
        accountRow(login, 1, "bf_account_item_name");
        assertEquals(guest, text(login, "bf_login_username_et"));
        game.status = "";
        // No password is typed, so this login relies on what selecting the row filled in.
        click(login, "bf_login_btn");
        waitFor(() -> "loginSuccess".equals(game.status));
        assertEquals(guest, SDKGamesManager.getInstance().getUserManager().getUserBean().getUserName());

        login = showLogin();
        // After the guest's login the guest is first, so row 1 is now dave01. Its delete control
        // opens a confirming alert.
        accountRow(login, 1, "bf_account_item_delete");
        // Pressing the positive button confirms the delete, which removes the entry from
        // "z_account".
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(login, "bf_alert_positive")).performClick();
        assertFalse(saved().contains("dave01"));
        assertTrue(saved().contains(guest));
        // The name field now shows the remaining guest.
        assertEquals(guest, text(login, "bf_login_username_et"));
    }

    @Test
    public void registerChecksStopAndTakenNameIsHinted() {
        startGame();
        click(next(LoginActivity.class), "cg_register_user_btn");
        RegisterActivity register = next(RegisterActivity.class);
        // Each row holds a name, a password, the repeated password and the expected message. The
        // first row fails only because the agreement box is not ticked yet.
        String[][] cases = {{"bob01", "secret1", "secret1", "please_agree_agreement"},
                {"", "secret1", "secret1", "ui_bind_account_input_account"},
                {"bob", "secret1", "secret1", "error_004_account_length"},
                {"bob01", "", "", "error_003_password_empty"}, {"bob01", "12345", "12345", "error_005_password_length"},
                {"bob01", "secret1", "secret2", "error_006_two_password_unlike"}};
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            click(register, "bf_register_btn");
            assertEquals(c[3], string(c[3]), lastToast());
            // The box is ticked once after the agreement case and stays ticked for the remaining
            // rows and the final registration.
            if (c[3].startsWith("please")) click(register, "bf_user_show_agreement");
        }
        // No dialog of any kind appeared during the rejected attempts.
        assertNull(ShadowDialog.getLatestDialog());
        fill(register, "bob01", "secret1", "secret1");
        click(register, "bf_register_btn");
        waitFor(() -> "loginSuccess".equals(game.status));
        // Registration also saves the account, found by its JSON field in "z_account".
        assertTrue(saved().contains("\"userName\":\"bob01\""));

        LoginActivity login = showLogin();
        // The next login screen prefills the saved account's password.
        assertEquals("secret1", text(login, "bf_login_password_et"));
        click(login, "cg_register_user_btn");
        register(next(RegisterActivity.class), "bob01", "secret1", "secret1");
        // The server refuses a name that is already taken, and the already-exists toast is shown.
        waitFor(() -> string("error_101_acconut_already_exist").equals(lastToast()));
    }

    @Test
    public void registerTipsOpensScreensAndReusesStoredGuest() {
        startGame();
        next(LoginActivity.class);
        // A RegisterTips activity is built directly. Its two buttons open the account and the
        // phone registration screens.
        click(tips(), "btn_common_register");
        next(RegisterActivity.class);
        click(tips(), "btn_phoneNumber_register");
        next(RegisterByPhone.class);
        String name = tipsGuest();
        String first = server.user(name);
        String token = game.token;
        // The visitor button gives the same name again, and the server record changes only by its
        // token.
        assertEquals(name, tipsGuest());
        assertEquals(first.replace(token, game.token), server.user(name));
        // The local database holds exactly one guest, so the stored guest was reused and not
        // re-registered.
        assertEquals(1, SDKGamesManager.getInstance().getDbHelper().queryGuest().size());
    }

    /**
     * Clears status, presses quick login, waits for success and returns the logged-in user name.
     */
    private String quickLogin(LoginActivity login) {
        game.status = "";
        click(login, "bf_quikly_login_btn");
        return waitForLogin();
    }

    /**
     * Each call builds and sets up a fresh RegisterTips activity.
     */
    private RegisterTips tips() {
        return Robolectric.buildActivity(RegisterTips.class).setup().get();
    }

    private String tipsGuest() {
        game.status = "";
        click(tips(), "btn_visitor_model");
        return waitForLogin();
    }

    private String waitForLogin() {
        waitFor(() -> "loginSuccess".equals(game.status));
        return SDKGamesManager.getInstance().getUserManager().getUserBean().getUserName();
    }

    /** Opens the saved-account list and clicks a control of one row. */
    private static void accountRow(LoginActivity login, int row, String id) {
        click(login, "btn_pop_Rl");
        // The account list is the content view of the latest popup window. getView builds the row
        // so one of its controls can be clicked directly.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.getAdapter().getView(row, null, list).findViewById(ResourceUtil.getId(login, id)).performClick();
    }

    private static String text(LoginActivity login, String id) {
        return ((TextView) view(login, id)).getText().toString();
    }

    /**
     * Returns the raw saved-account JSON, or "" when nothing has been saved.
     */
    private static String saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("z_account", 0).getString("userInfo", "");
    }
}
