/*
 * Builds a floating menu over the game screen. Builder collects the logo, colors, items, side and
 * initial state. create passes the Builder itself to FloatMenuView, which reads these fields
 * directly, then attaches the view to the activity's DecorView. The FloatMenu that create returns
 * can only hide or show that view; it cannot remove it or change its items.
 */
package com.brisavo.oversea.floatbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏界面上的悬浮菜单，加在 Activity 的 DecorView 上
 */
public class FloatMenu {

    private FloatMenuView menuView;

    /**
     * Private, so instances come only from Builder.create, which guarantees menuView is non-null.
     */
    private FloatMenu(FloatMenuView menuView) {
        this.menuView = menuView;
    }

    /**
     * Hiding this way does not call OnMenuClickListener.onMenuClose; only FloatMenuView's own
     * close path does.
     */
    public void hideMenu() {
        menuView.setVisibility(View.GONE);
    }

    public void showMenu() {
        menuView.setVisibility(View.VISIBLE);
    }

    /**
     * Fields are package-private because FloatMenuView reads them straight from the Builder during
     * construction; changes made after create do not reach the view.
     */
    public static class Builder {
        private Activity activity;
        Bitmap logo;
        boolean logoEnabled = true;
        int backgroundColor;
        Drawable menuBackground;
        /**
         * Starts empty, so a menu built without items shows only the logo.
         */
        List<FloatMenuItem> menuItems = new ArrayList<FloatMenuItem>();
        // 0 = 左侧，1 = 右侧
        int position;
        boolean defaultOpen;

        /**
         * Required before create, which uses the activity both as the view's context and to reach
         * its window.
         */
        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder setLogoEnabled(boolean logoEnabled) {
            this.logoEnabled = logoEnabled;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setMenuBackground(Drawable menuBackground) {
            this.menuBackground = menuBackground;
            return this;
        }

        /**
         * Keeps the caller's list by reference. It must not be null, because FloatMenuView calls
         * size() on it.
         */
        public Builder setMenuItems(List<FloatMenuItem> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setDefaultOpen(boolean defaultOpen) {
            this.defaultOpen = defaultOpen;
            return this;
        }

        /**
         * 创建菜单并显示在 Activity 窗口上
         */
        public FloatMenu create(FloatMenuView.OnMenuClickListener listener) {
            // Building the view first lets it inflate and configure its children before it is
            // attached to the window.
            FloatMenuView menuView = new FloatMenuView(activity, this, listener);
            // Only position 1 docks the menu to the right. 0, the default, and any other value
            // dock it left, for example position 2 gives LEFT | CENTER_VERTICAL.
            int gravity = (position == 1 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(menuView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            // Each call to create adds another view to the DecorView, so calling it twice leaves
            // two menus on screen.
            return new FloatMenu(menuView);
        }
    }
}
