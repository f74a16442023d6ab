/*
 * Shows a title-less loading dialog from the bf_loading_dialog layout, whose message can be
 * changed while it is shown.
 */
package com.brisavo.oversea.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * 带提示文字的加载对话框
 */
public class FlippingLoadingDialog extends Dialog {

    private TextView loadingText;

    public FlippingLoadingDialog(Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "bf_loading_dialog"));
        // findViewById finds the text view only after setContentView, and setText relies on this
        // field being set.
        loadingText = (TextView) findViewById(ResourceUtil.getId(context, "bf_loading_text"));
        setText(text);
    }

    public void setText(String text) {
        loadingText.setText(text);
    }
}
