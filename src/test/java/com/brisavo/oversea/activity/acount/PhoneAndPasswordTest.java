/*
 * Tests phone-code login, password reset by email and the agreement links, driving the screens as
 * a user would against the local test server. The server hands back the codes it sent through
 * lastCode, so each flow completes in the test. Toasts and alert texts are polled with waitFor
 * because replies come back on background threads.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brisavo.oversea.SdkTestBase;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneAndPasswordTest extends SdkTestBase {

    @Test
    public void phoneCodeLogsIn() {
        startGame();
        next(LoginActivity.class);
        click(Robolectric.buildActivity(RegisterTips.class).setup().get(), "btn_phoneNumber_register");
        // The phone screen is held in an ActivityController so it can be taken through the end of
        // its lifecycle at the end.
        ActivityController<RegisterByPhone> screen = Robolectric.buildActivity(RegisterByPhone.class, nextIntent()).setup();
        RegisterByPhone p = screen.get();
        click(p, "btn_verification_code");
        // An empty number and a 7-digit number are both rejected locally with a toast.
        assertEquals("请先输入您的手机号", lastToast());
        type(p, "et_phone_number", "1380013");
        click(p, "btn_verification_code");
        assertEquals("请输入正确的手机号码", lastToast());
        // An 11-digit number passes the local check, and the server sends a code.
        String phone = "13800138000";
        type(p, "et_phone_number", phone);
        click(p, "btn_verification_code");
        waitFor(() -> "验证码已发送至您的手机，请注意查收".equals(lastToast()));
        type(p, "et_verification_code", "wrong");
        click(p, "btn_verify_and_login");
        // The agreement check comes first, so the wrong code is not sent until the box is ticked.
        assertEquals(string("please_agree_agreement"), lastToast());
        click(p, "bf_user_show_agreement");
        click(p, "btn_verify_and_login");
        // With the box ticked, the wrong code reaches the server and its error text becomes the
        // toast.
        waitFor(() -> "wrong verification code".equals(lastToast()));
        // lastCode returns the code the server issued for this phone number.
        type(p, "et_verification_code", server.lastCode(phone));
        click(p, "btn_verify_and_login");
        waitFor(() -> "loginSuccess".equals(game.status));
        // The phone number becomes the user name on the server.
        assertTrue(server.user(phone).contains(game.token));
        int id = SDKGamesManager.getInstance().getUserManager().getUserBean().getUserId();
        // The logged-in user's id is also stored in the local database.
        assertTrue(SDKGamesManager.getInstance().getDbHelper().queryExistUserByUserId(id));
        // the closed screen no longer takes the SDK's replies
        screen.pause().stop().destroy();
        // Destroying the screen must clear the static sdkCallbacks field.
        assertNull(SDKGamesManager.sdkCallbacks);
    }

    @Test
    public void forgottenPasswordIsReset() {
        startGame();
        // Two accounts are registered: one with an email-shaped name and one without.
        registerAccount(next(LoginActivity.class), "bob@mail.com");
        registerAccount(showLogin(), "carol01");
        click(showLogin(), "bf_btn_forgot_pwd");
        ForgetPwdActivity f = next(ForgetPwdActivity.class);
        // An unknown name gets error_105. The existing carol01 is refused with error_106, unlike
        // the email-shaped name below.
        forget(f, "nobody1", "error_105_account_inexistence");
        forget(f, "carol01", "error_106");
        type(f, "bf_username_et", "bob@mail.com");
        click(f, "bf_next_btn");
        // The email case shows an alert titled hint_send_to_email_success, and its positive button
        // leads on to the verify screen.
        waitFor(() -> dialogText("bf_alert_title").equals(string("hint_send_to_email_success")));
        dialogButton();
        ForgetPwdVertifyActivity v = next(ForgetPwdVertifyActivity.class);
        // The code sent to the address is read back from the server.
        type(v, "bf_verfication_et", server.lastCode("bob@mail.com"));
        type(v, "bf_bind_pwd_et", "newpass1");
        type(v, "bf_bind_pwd_again_et", "newpass1");
        click(v, "bf_password_btn");
        // Once the reset alert is confirmed, a fresh login screen opens, and the new password is
        // expected to work there.
        waitFor(() -> dialogText("bf_alert_msg").equals(string("hint_reset_pwd_success")));
        dialogButton();
        game.status = "";
        login(next(LoginActivity.class), "bob@mail.com", "newpass1");
        waitFor(() -> "loginSuccess".equals(game.status));
        assertTrue(server.user("bob@mail.com").contains(game.token));
    }

    @Test
    public void agreementLinksOpenServedPages() throws Exception {
        startGame();
        click(next(LoginActivity.class), "cg_register_user_btn");
        click(next(RegisterActivity.class), "tv_regist_agreement");
        // The account register screen links userProtocol_ft.html, and the phone screen links
        // userProtocol.html.
        agreementPage("userProtocol_ft.html");
        click(Robolectric.buildActivity(RegisterByPhone.class).setup().get(), "tv_regist_agreement");
        agreementPage("userProtocol.html");
    }

    private void agreementPage(String page) throws Exception {
        String url = server.url() + page;
        Intent intent = nextIntent();
        // The intent must carry the full page URL in its "url" extra and target WebViewActivity.
        assertEquals(url, intent.getStringExtra("url"));
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebView web = view(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get(), "webview");
        // The WebView must load exactly that URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A direct request confirms the server serves the page with status 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    private void forget(Activity f, String name, String hint) {
        type(f, "bf_username_et", name);
        click(f, "bf_next_btn");
        // Each case waits for the alert's message text, not its title, to match the hint.
        waitFor(() -> dialogText("bf_alert_msg").equals(string(hint)));
    }

    /**
     * Returns "" while there is no dialog or the dialog lacks the view, so waitFor can poll before
     * the alert exists.
     */
    private static String dialogText(String id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(ResourceUtil.getId(d.getContext(), id));
        return t == null ? "" : t.getText().toString();
    }

    /**
     * Presses the positive button of the latest dialog, which must already exist.
     */
    private static void dialogButton() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(ResourceUtil.getId(d.getContext(), "bf_alert_positive")).performClick();
    }
}
