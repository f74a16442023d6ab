/*
 * Manages an in-game floating toolbar: a floating menu with user-center and customer-service
 * entries, a content window, a bottom "delete" drop area, and a shake detector that re-shows the
 * toolbar. All show and hide work goes through one Handler, so a posted menu build and a later
 * hide run in the order they were posted. setToolbarEnabled(true) must be called before show(), or
 * nothing happens. Screen size is read once per constructor into static fields. Window placement
 * and hit-testing use those static fields.
 */
package com.brisavo.oversea.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.brisavo.oversea.activity.acount.WebViewActivity;
import com.brisavo.oversea.bean.PropertiesBean;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.customer.service.CustomerServiceHelper;
import com.brisavo.oversea.floatbar.FloatMenu;
import com.brisavo.oversea.floatbar.FloatMenuItem;
import com.brisavo.oversea.floatbar.FloatMenuView;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.DeviceUtil;
import com.brisavo.oversea.utils.string.LogUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.ArrayList;
import java.util.Locale;

public class FloatWindowManager {

    public static String TAG = FloatWindowManager.class.getName();
    /**
     * Static, so it is built once for all instances, and its centred x keeps the screen width seen
     * at that first build.
     */
    private static WindowManager.LayoutParams deleteLayoutParams;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this manager, so
     * construct on a thread with a looper (normally the UI thread).
     */
    public Handler handler = new Handler();
    private Context context;
    private WindowManager windowManager;
    //悬浮窗体
    private FloatView floatView;
    /**
     * Holds the floating view's position; the content window copies its x and y when created or
     * re-shown, and dragging and docking change it.
     */
    private WindowManager.LayoutParams floatLayoutParams = new WindowManager.LayoutParams();
    //菜单窗体
    private FloatContentView floatContentView;
    /**
     * Created lazily by createContentView and reused afterwards.
     */
    private WindowManager.LayoutParams contentLayoutParams;
    //关闭图标
    private FloatWindowDeleteView deleteView;
    //摇一摇窗体
    private ShakeDetector shakeDetector;
    // 屏幕宽度
    private static int screenWidth;
    // 屏幕高度
    private static int screenHeight;
    /**
     * Chooses which window hideRunnable hides: 1 hides the content window, any other value hides
     * the floating view; showContentView sets it to 2.
     */
    private int displayMode;
    // 悬浮菜单
    private FloatMenu floatMenu;
    private ArrayList<FloatMenuItem> menuItems = new ArrayList<FloatMenuItem>();
    // 控制是否显示菜单
    private boolean menuEnabled;
    // 控制是否可拖动
    private boolean dragEnabled;
    // 控制是否显示摇一摇
    private boolean toolbarEnabled;
    /**
     * 定时隐藏悬浮窗的任务
     */
    protected Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // displayMode 为 1 时隐藏菜单窗体，否则隐藏悬浮窗体
            if (displayMode == 1) {
                floatContentView.setVisibility(View.INVISIBLE);
                floatContentView.setTouchEnable(false);
            } else {
                floatView.setVisibility(View.INVISIBLE);
                floatView.setTouchEnable(false);
            }
            // Drops any other pending posts of this same runnable, so repeated posts do not hide
            // the window again later.
            handler.removeCallbacks(hideRunnable);
        }
    };

    /**
     * The static screen size is overwritten by every new instance, so all instances share the
     * latest measurement.
     */
    public FloatWindowManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 取得屏幕的宽和高
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public void show() {
        showFloatView();
    }

    public void hide() {
        hideFloatView();
    }

    /**
     * 显示窗体
     */
    public void showFloatView() {
        // Silently does nothing until setToolbarEnabled(true) has been called.
        if (!getToolbarEnabled()) return;
        if (floatView != null) {
            return;
        }
        // The menu is built 100 ms later on the handler; the shake detector is created once and
        // reused, but its listener is replaced on each call.
        postBuildMenu();
        if (shakeDetector == null) {
            LogUtil.d(TAG, "创建Floatview");
            shakeDetector = new ShakeDetector(context);
        }
        shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                // Each shake posts another BuildMenuTask; once the menu exists, that task only
                // calls showMenu.
                FloatWindowManager.this.show();
            }
        });
    }

    public void hideFloatView() {
        // This only hides the floating menu. It runs on the handler after
        // any tasks already queued, including a pending menu build.
        handler.post(new HideMenuTask());
    }


    public void postBuildMenu() {
        handler.postDelayed(new BuildMenuTask(), 100);
    }

    private class HideMenuTask implements Runnable {
        @Override
        public void run() {
            if (floatMenu != null) {
                floatMenu.hideMenu();
            }
        }
    }

    /**
     * The first call creates and adds the window; later calls act only if it is not visible,
     * moving it to the floating view's current position before showing it.
     */
    public void showContentView(int displaymode) {
        if (floatContentView == null) {
            floatContentView = createContentView();
            floatContentView.setTouchEnable(true);
            floatContentView.showWindow(displaymode);
            windowManager.addView(floatContentView, contentLayoutParams);
        } else if (floatContentView.getVisibility() != View.VISIBLE) {

            contentLayoutParams.x = floatLayoutParams.x;
            contentLayoutParams.y = floatLayoutParams.y;

            floatContentView.showWindow(displaymode);
            windowManager.updateViewLayout(floatContentView, contentLayoutParams);
            floatContentView.setVisibility(View.VISIBLE);
            floatContentView.setTouchEnable(true);
        }
        // With a floating view present, mode 2 makes hideRunnable hide the floating view 100 ms
        // after the content window appears.
        if (floatView != null) {
            displayMode = 2;
            handler.postDelayed(hideRunnable, 100);
        }
    }

    /**
     * 拖动悬浮窗体
     */
    public void dragFloatView(View view, float offsetX, float offsetY) {
        if (view == floatView) {
            // Compound assignment truncates the float sum back to int, so fractions are lost on
            // each call: x = 10 with offsetX = 0.7 stays 10.
            floatLayoutParams.x += offsetX;
            floatLayoutParams.y += offsetY;
            windowManager.updateViewLayout(view, floatLayoutParams);
        }
    }

    /**
     * 悬浮窗体停靠左侧
     */
    public void alignFloatLeft() {
        if (floatView != null) {
            floatLayoutParams.x = 0;
            windowManager.updateViewLayout(floatView, floatLayoutParams);
        }

    }

    /**
     * 悬浮窗停靠右侧
     */
    public void alignFloatRight() {
        if (floatView != null) {
            // Docks by setting x to the full screen width; where that lands depends on the gravity
            // and clamping the window manager applies.
            floatLayoutParams.x = screenWidth;
            windowManager.updateViewLayout(floatView, floatLayoutParams);
        }

    }

    /**
     * 创建菜单窗体
     */
    public FloatContentView createContentView() {
        // Layout params are built only once, so x and y capture the floating view's position at
        // first creation; showContentView refreshes them when re-showing.
        if (contentLayoutParams == null) {
            contentLayoutParams = new LayoutParams();
            // The window type depends on the API level: above 24 uses TYPE_PRESENTATION, exactly
            // 24 uses TYPE_SYSTEM_ALERT, and older versions use TYPE_TOAST.
            if (Build.VERSION.SDK_INT > 24) {
                contentLayoutParams.type = LayoutParams.TYPE_PRESENTATION;
            } else if (Build.VERSION.SDK_INT == 24) {
                contentLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                contentLayoutParams.type = LayoutParams.TYPE_TOAST;
            }
            contentLayoutParams.format = PixelFormat.RGBA_8888;
            contentLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
            contentLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            contentLayoutParams.width = LayoutParams.WRAP_CONTENT;
            contentLayoutParams.height = LayoutParams.WRAP_CONTENT;
            contentLayoutParams.x = floatLayoutParams.x;
            contentLayoutParams.y = floatLayoutParams.y;
        }
        if (floatContentView == null) {
            floatContentView = new FloatContentView(context);
        }
        return floatContentView;
    }

    /**
     * 创建悬浮菜单
     */
    private class BuildMenuTask implements Runnable {
        @Override
        public void run() {
            // 初始化菜单
            menuItems.clear();

            // 用户中心
            menuItems.add(new FloatMenuItem(
                    context
                            .getString(ResourceUtil.getStringId(context, "float_button_user_center")),
                    Color.BLACK, 0xff333333, BitmapFactory.decodeResource(
                    context.getResources(), ResourceUtil.getDrawableId(
                            context, "floatmenu_user_center")), String
                    .valueOf(0)));

            // 客服中心
            menuItems.add(new FloatMenuItem(
                    context.getString(ResourceUtil.getStringId(context,
                            "float_button_service")), Color.BLACK, 0xff333333,
                    BitmapFactory.decodeResource(context.getResources(),
                            ResourceUtil.getDrawableId(context,
                                    "floatmenu_custom_service")), String
                    .valueOf(0)));

            // The first run builds the menu, and every later run just re-shows the existing one;
            // the context must be an Activity or the cast throws ClassCastException.
            if (floatMenu == null) {
                floatMenu = new FloatMenu.Builder()
                        .withActivity((Activity) context)
                        .setLogo(BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "yw_game_logo")))
                        .setLogoEnabled(true)
                        .setBackgroundColor(0xffe4e3e1)
                        .setMenuBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "yw_game_float_menu_bg")))
                        .setMenuItems(menuItems)
                        .setPosition(0)
                        .setDefaultOpen(false)
                        .create(new FloatMenuView.OnMenuClickListener() {
                            @Override
                            public void onItemClick(int i, String itemTag) {
                                if (i == 0) {//个人中心
                                    // Forms a tag such as "en-US" from the default locale's
                                    // language and country.
                                    String lan = Locale.getDefault().getLanguage()+"-"+ Locale.getDefault().getCountry();
                                    PropertiesBean propertiesBean = SDKGamesManager.getInstance().getPropertiesBean();
                                    UserInfoBean userBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
                                    int fbUserType = 0;
                                    // Marks account type 2 users whose name contains "fb_" with 1;
                                    // the userBean null check guards this line before the early
                                    // return below.
                                    if (userBean != null && userBean.getAccountType() == 2 && userBean.getUserName().contains("fb_")) {
                                        fbUserType = 1;
                                    }
                                    // Without app properties or a logged-in user the click does
                                    // nothing.
                                    if (propertiesBean == null || userBean == null) return;
                                    // Form-style post body for the web view; only userName is
                                    // URI-encoded, and every other value is appended as-is.
                                    String value = "userId=" + userBean.getUserId()
                                            + "&userName=" + Uri.encode(userBean.getUserName())
                                            + "&appId=" + propertiesBean.getAppId()
                                            + "&appKey=" + propertiesBean.getAppKey()
                                            + "&advChannel=" + propertiesBean.getAdvChannel()
                                            + "&deviceNo=" + DeviceUtil.getTerminalId((Activity) context)
                                            + "&fbUserType=" + fbUserType
                                            + "&source=1&language=" + lan
                                            + "&isOverseas=2";
                                    LogUtil.d(TAG, SDKGamesManager.getInstance().getPropertiesBean().getUrl() + "center/index");
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    // The page URL is the configured base URL plus "center/index",
                                    // opened in WebViewActivity with the post body in "postdata".
                                    intent.putExtra("url", SDKGamesManager.getInstance().getPropertiesBean().getUrl() + "center/index");
                                    intent.putExtra("postdata", value);
                                    context.startActivity(intent);
                                } else if (i == 1) {//客服中心
                                    CustomerServiceHelper.getInstance().open(context);
                                }
                            }

                            @Override
                            public void onMenuClose() {

                            }
                        });
            } else {
                floatMenu.showMenu();
            }
        }
    }

    public boolean getMenuEnabled() {
        return menuEnabled;
    }

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;

    }

    public boolean getDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public boolean getToolbarEnabled() {
        return toolbarEnabled;
    }

    public void setToolbarEnabled(boolean toolbarEnabled) {
        this.toolbarEnabled = toolbarEnabled;
    }

    /**
     * 显示删除窗体区域
     */
    public void showDeleteView(Context context) {
        // Adds the drop area only when none is shown, so repeated calls during a drag do not stack
        // windows.
        if (deleteView == null) {
            deleteView = new FloatWindowDeleteView(context);
            if (deleteLayoutParams == null) {
                deleteLayoutParams = new LayoutParams();
                // 设置居中和置底
                deleteLayoutParams.x = (screenWidth - FloatWindowDeleteView.WIDTH) / 2;
                deleteLayoutParams.y = 0;

                // The window type uses different API thresholds from the content window: above 25
                // uses TYPE_PRESENTATION, 24 and 25 use TYPE_APPLICATION, and older versions use
                // TYPE_TOAST.
                if (Build.VERSION.SDK_INT > 25) {
                    deleteLayoutParams.type = LayoutParams.TYPE_PRESENTATION;
                } else if (Build.VERSION.SDK_INT > 23) {
                    deleteLayoutParams.type = LayoutParams.TYPE_APPLICATION;
                } else {
                    deleteLayoutParams.type = LayoutParams.TYPE_TOAST;
                }

                deleteLayoutParams.format = PixelFormat.RGBA_8888;
                deleteLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
                deleteLayoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                deleteLayoutParams.width = FloatWindowDeleteView.WIDTH;
                deleteLayoutParams.height = FloatWindowDeleteView.HEIGHT;
            }
            windowManager.addView(deleteView, deleteLayoutParams);
        }
    }

    public boolean hasDeleteView() {
        return deleteView != null;
    }

    public void setDeleteTextColor(int color) {
        if (deleteView != null)
            deleteView.getTextView().setTextColor(color);
    }

    public void setDeleteBackground(int resourceId) {
        if (deleteView != null)
            deleteView.getDeleteBgFloatWindow().setBackgroundResource(resourceId);
    }

    /**
     * 判断当前窗体是否移动到删除区域
     */
    public boolean isInDeleteArea(float xInScreen, float yInScreen) {
        //  悬浮窗宽度的一半   屏幕中间可触碰区域x坐标
        boolean isInX = xInScreen > (screenWidth - FloatWindowDeleteView.WIDTH) / 2 && xInScreen < screenWidth / 2 + FloatWindowDeleteView.WIDTH / 2;
        // Both bounds are strict: with a 1080-pixel screen and a WIDTH of 200, x must lie in (440,
        // 640), and y must be below screenHeight minus HEIGHT; integer division can shift an edge
        // by one pixel for odd sizes.
        boolean isInY = yInScreen > screenHeight - FloatWindowDeleteView.HEIGHT;
        return isInX && isInY;
    }

    /**
     * 隐藏删除窗体区域
     */
    public void hideDeleteView(Context context) {
        if (deleteView != null) {
            // Children are removed, then the window is removed, and the field is cleared so the
            // next showDeleteView adds a fresh view with the shared static params.
            deleteView.removeAllViews();
            windowManager.removeView(deleteView);
            deleteView = null;
        }
    }

    /**
     * 销毁时注销摇一摇监听
     */
    public void destroy() {
        if (shakeDetector != null) {
            // Unregisters the sensor and drops the detector, so a later showFloatView creates a
            // new one.
            shakeDetector.unregisterSensor();
            shakeDetector = null;
        }
    }

    public void onDeleteClick(Context context) {
        // Only hides the floating menu through hideFloatView; the context argument is not used.
        hide();
    }
}
