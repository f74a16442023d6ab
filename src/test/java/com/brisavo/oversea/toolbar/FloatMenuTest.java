/*
 * After a login, checks that the login banner shows the account name and that the float menu
 * appears as the last child of the game's decor view. Its items open web pages on the server,
 * dismissing hides it, and a shake shows it again. Logout and destroySDK undo it. An accelerometer
 * is added before logging in so the shake detector has a sensor to listen to. tap opens the menu,
 * clicks one item and returns the intent that was started.
 */
package com.brisavo.oversea.toolbar;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavo.oversea.SdkTestBase;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.activity.acount.WebViewActivity;
import com.brisavo.oversea.floatbar.FloatMenuView;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatMenuTest extends SdkTestBase {
    private FloatMenuView menu;

    /** Opens the float menu and taps item i. */
    private Intent tap(int i) {
        // The logo click opens the item list, which must happen before an item can be clicked.
        menu.findViewById(ResourceUtil.getId(game, "float_menu_logo")).performClick();
        ((ViewGroup) menu.findViewById(ResourceUtil.getId(game, "float_menu_items"))).getChildAt(i).performClick();
        return nextIntent();
    }

    @Test
    public void floatMenuAfterLoginOpensPagesHidesAndShakesBack() {
        startGame();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before registerAccount, as the shake detector attaches to the
        // accelerometer it finds.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        registerAccount(next(LoginActivity.class), "gina01");

        String name = "";
        // Keeps the name from the last visible banner window, so a hidden earlier banner doesn't
        // count.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            TextView text = v.findViewById(ResourceUtil.getId(game, "text_name"));
            if (text != null && v.getVisibility() == View.VISIBLE) name = text.getText().toString();
        }
        assertEquals("gina01", name);

        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The float menu is added after login, so the wait holds until the decor's last child is
        // the menu.
        waitFor(() -> decor.getChildAt(decor.getChildCount() - 1) instanceof FloatMenuView);
        menu = (FloatMenuView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // Item 1 opens customer service and item 0 opens the user center. The center's post data
        // starts with the user id, the name and app id 1001.
        assertEquals(server.url() + "customer/service", tap(1).getStringExtra("url"));
        Intent center = tap(0);
        assertEquals(server.url() + "center/index", center.getStringExtra("url"));
        int id = SDKGamesManager.getInstance().getUserInfo().getUserId();
        assertTrue(center.getStringExtra("postdata").startsWith("userId=" + id + "&userName=gina01&appId=1001"));

        SDKGamesManager.getInstance().dismissFloat();
        waitFor(() -> menu.getVisibility() == View.GONE);
        float[] x = {0};
        // Each poll flips x between 1000 and 0 (0, then 1000, then 0 ...), so every reading
        // differs from the last by 1000. The test keeps shaking until the menu is visible again.
        waitFor(() -> {
            x[0] = 1000 - x[0];
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x[0], 0, 0}).setTimestamp(1).build());
            return menu.getVisibility() == View.VISIBLE;
        });

        // The center page's getClient("2") makes the game hear switchAccount.
        Robolectric.buildActivity(WebViewActivity.class, center).setup().get().getClient("2");
        assertEquals("switchAccount", game.status);

        game.logout();
        waitFor(() -> "logoutSuccess".equals(game.status));
        assertNull(SDKGamesManager.getInstance().getUserManager().getUserBean());
        // Logout empties the token the server holds and hides the menu.
        assertTrue(server.user("gina01").contains("\"token\":\"\""));
        waitFor(() -> menu.getVisibility() == View.GONE);
        // the shake detector lets go of the sensor when the SDK is destroyed
        SDKGamesManager.getInstance().destroySDK();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
