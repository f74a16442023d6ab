package com.brisavo.oversea;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.activity.acount.RegisterActivity;
import com.brisavo.oversea.example.ExampleGameActivity;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in and the example game; helpers to drive screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected ExampleGameActivity game;

    @Before
    public void startServer() throws Exception {
        server = new SdkServer();
        server.start(18090);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the example game and waits for init; with no saved account it opens the login screen. */
    protected ExampleGameActivity startGame() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitFor(() -> !game.status.isEmpty());
        return game;
    }

    /** Runs the main looper, letting background replies and delayed messages through, until cond holds. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Waits for the next started screen, checks it is of the given class and creates it. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static Intent nextIntent() {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(ResourceUtil.getId(activity, id));
    }

    protected static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    protected static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    protected static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(ResourceUtil.getStringId(RuntimeEnvironment.getApplication(), name));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The game opens the login screen again. */
    protected LoginActivity showLogin() {
        SDKGamesManager.getInstance().showLogin(game);
        return next(LoginActivity.class);
    }

    protected static void login(LoginActivity login, String name, String password) {
        type(login, "bf_login_username_et", name);
        type(login, "bf_login_password_et", password);
        click(login, "bf_login_btn");
    }

    protected static void fill(RegisterActivity register, String name, String password, String again) {
        type(register, "bf_register_username_et", name);
        type(register, "bf_register_password_et", password);
        type(register, "bf_register_password_et_again", again);
    }

    /** Fills the register screen and sends it with the agreement ticked. */
    protected static void register(RegisterActivity register, String name, String password, String again) {
        fill(register, name, password, again);
        click(register, "bf_user_show_agreement");
        click(register, "bf_register_btn");
    }

    /** From the login screen, registers an account with the password "secret1"; it logs in. */
    protected void registerAccount(LoginActivity login, String name) {
        game.status = "";
        click(login, "cg_register_user_btn");
        register(next(RegisterActivity.class), name, "secret1", "secret1");
        waitFor(() -> "loginSuccess".equals(game.status));
    }
}
