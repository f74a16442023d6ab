/*
 * Holds what one floating-menu entry shows and returns. FloatMenuView reads these package-private
 * fields directly. The tag is passed back to onItemClick along with the entry's index.
 */
package com.brisavo.oversea.floatbar;

import android.graphics.Bitmap;

/**
 * 悬浮菜单的一项：文字、文字颜色、按下时的颜色、图标和标签
 */
public class FloatMenuItem {

    String label;
    int color;
    int pressedColor;
    Bitmap icon;
    String tag;

    public FloatMenuItem(String label, int color, int pressedColor, Bitmap icon, String tag) {
        this.label = label;
        this.color = color;
        this.pressedColor = pressedColor;
        this.icon = icon;
        this.tag = tag;
    }
}
