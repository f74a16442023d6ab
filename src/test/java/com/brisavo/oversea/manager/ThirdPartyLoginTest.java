/*
 * Checks Google and Facebook sign-in by clicking their buttons on LoginActivity and handing a
 * result back to the screen each button starts. It also checks that login events reach the server.
 * answer asserts the request code of the started screen before it delivers the result.
 */
package com.brisavo.oversea.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brisavo.oversea.SdkTestBase;
import com.brisavo.oversea.activity.acount.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThirdPartyLoginTest extends SdkTestBase {

    @Test
    public void googleSignInLogsIn() throws Exception {
        startGame();
        LoginActivity login = next(LoginActivity.class);
        // An empty result carries no account id. After the main looper idles for three seconds,
        // the game has still not logged in.
        answer(login, "google_login_btn", 9003, Activity.RESULT_OK, new Intent());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("initSuccess", game.status);
        // With an id, the server holds a google_-prefixed account with the game's token, and a
        // loginSuccess event follows.
        answer(login, "google_login_btn", 9003, Activity.RESULT_OK,
                new Intent().putExtra("id", "g1").putExtra("idToken", "t").putExtra("givenName", "Gil"));
        waitFor(() -> "loginSuccess".equals(game.status));
        assertTrue(server.user("google_g1").contains(game.token));
        waitFor(() -> server.events().contains("loginSuccess"));
    }

    @Test
    public void facebookSignInLogsInAndCancelFails() {
        startGame();
        LoginActivity login = next(LoginActivity.class);
        // A cancelled Facebook screen reports loginFail right away, with no waiting.
        answer(login, "fb_login_btn", 64206, Activity.RESULT_CANCELED, null);
        assertEquals("loginFail", game.status);
        answer(login, "fb_login_btn", 64206, Activity.RESULT_OK,
                new Intent().putExtra("userId", "f1").putExtra("name", "Fay"));
        waitFor(() -> "loginSuccess".equals(game.status));
        assertTrue(server.user("fb_f1").contains(game.token));
    }

    @Test
    public void loginEventsReachServer() {
        startGame();
        LoginActivity login = next(LoginActivity.class);
        type(login, "bf_login_username_et", "nobody1");
        type(login, "bf_login_password_et", "secret1");
        // An unknown account fails. The server logs loginFail, openLogin and clickLogin events.
        click(login, "bf_login_btn");
        waitFor(() -> "loginFail".equals(game.status) && server.events().contains("loginFail"));
        assertTrue(server.events().containsAll(java.util.List.of("openLogin", "clickLogin")));
    }

    /** Clicks a sign-in button and hands the started sign-in screen's result back. */
    private static void answer(Activity a, String button, int code, int result, Intent data) {
        click(a, button);
        // Takes the screen the click started for a result, so the code check applies to this
        // button only.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        shadowOf(a).receiveResult(started.intent, result, data);
    }
}
