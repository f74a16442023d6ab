/*
 * Inflates the delete area shown at the bottom of the screen while the floating window is dragged.
 * It exposes the area's text and background views so callers can restyle them.
 */
package com.brisavo.oversea.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * 拖动悬浮窗时屏幕底部显示的删除区域
 */
public class FloatWindowDeleteView extends LinearLayout {

    // 删除区域的宽高（像素），取自布局文件
    public static int WIDTH;
    /**
     * Static, so each new instance overwrites the values for every reader.
     */
    public static int HEIGHT;
    private TextView textView;
    private View deleteBgFloatWindow;

    public FloatWindowDeleteView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "toolbar_delete_view"), this);
        deleteBgFloatWindow = findViewById(ResourceUtil.getId(context, "toolbar_delete_bg"));
        textView = (TextView) findViewById(ResourceUtil.getId(context, "toolbar_delete_text"));
        // These are the raw layout-param values, not measured sizes: a fixed size in the layout
        // gives pixels, but match_parent gives -1 and wrap_content gives -2.
        WIDTH = deleteBgFloatWindow.getLayoutParams().width;
        HEIGHT = deleteBgFloatWindow.getLayoutParams().height;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getDeleteBgFloatWindow() {
        return deleteBgFloatWindow;
    }
}
