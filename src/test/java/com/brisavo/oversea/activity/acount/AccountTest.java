package com.brisavo.oversea.activity.acount;

import android.view.View;

import com.brisavo.oversea.SdkTestBase;
import com.brisavo.oversea.manager.SDKGamesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends SdkTestBase {

    @Test
    public void registeredAccountLogsInOnLoginScreen() {
        startGame();
        assertEquals("initSuccess", game.status);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(View.VISIBLE, view(login, "google_login_btn").getVisibility());
        assertEquals(View.VISIBLE, view(login, "fb_login_btn").getVisibility());

        click(login, "cg_register_user_btn");
        RegisterActivity register = next(RegisterActivity.class);
        type(register, "bf_register_username_et", "alice01");
        type(register, "bf_register_password_et", "secret1");
        type(register, "bf_register_password_et_again", "secret1");
        click(register, "bf_user_show_agreement");
        click(register, "bf_register_btn");
        waitFor(() -> "loginSuccess".equals(game.status));

        game.status = "";
        SDKGamesManager.getInstance().showLogin(game);
        login = next(LoginActivity.class);
        type(login, "bf_login_username_et", "alice01");
        type(login, "bf_login_password_et", "secret1");
        click(login, "bf_login_btn");
        waitFor(() -> "loginSuccess".equals(game.status));
        assertTrue(server.user("alice01").contains(game.token));
    }
}
