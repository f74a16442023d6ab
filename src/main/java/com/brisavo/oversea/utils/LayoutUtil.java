/*
 * Helpers that set up SDK activities: a full-screen window, picking a portrait or landscape layout
 * by name, and wiring the optional close button and title. The full-screen call must come before
 * the layout is set. The close and title helpers find their views by id, so they only work after
 * setContentView.
 */
package com.brisavo.oversea.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * 页面布局工具类
 */
public class LayoutUtil {
    /**
     * 无标题全屏，需在 setContentView 之前调用
     */
    public static void setFullScreen(Activity activity) {
        // The title feature must be requested before content is set, or Android throws an
        // AndroidRuntimeException.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 按当前横竖屏设置布局
     *
     * @param portraitLayout  竖屏布局名
     * @param landscapeLayout 横屏布局名
     */
    public static void setContentView(Activity activity, String portraitLayout, String landscapeLayout) {
        // Only ORIENTATION_LANDSCAPE picks the landscape layout; portrait and undefined
        // orientations both use the portrait name.
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Orientation is read once, so after rotating the activity must call this again to switch
        // layouts.
        activity.setContentView(ResourceUtil.getLayoutId(activity, landscape ? landscapeLayout : portraitLayout));
    }

    /**
     * 布局中有 bf_btn_close 时，点击它关闭页面
     */
    public static void closeActivity(final Activity activity) {
        // Looked up in the current content, so this call must come after setContentView; if the
        // view is missing, nothing is wired.
        View close = activity.findViewById(ResourceUtil.getId(activity, "bf_btn_close"));
        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * 设置标题 bf_tv_title
     */
    public static void setTitle(Activity activity, String title) {
        // If the layout has no bf_tv_title view, nothing happens.
        TextView titleView = (TextView) activity.findViewById(ResourceUtil.getId(activity, "bf_tv_title"));
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
