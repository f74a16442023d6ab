/*
 * Creates a title-less dialog whose whole content is the bf_progress_dialog layout.
 */
package com.brisavo.oversea.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * 请求中显示的转圈对话框
 */
public class CustomProgressDialog extends Dialog {

    /**
     * Private, so instances come only from createDialog.
     */
    private CustomProgressDialog(Context context) {
        super(context);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // The window feature has to be requested before setContentView; Android throws if content
        // is added first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutId(context, "bf_progress_dialog"));
        return dialog;
    }
}
