/*
 * Shows a title-less Dialog built from the bf_alert_dialog layout and filled through chained
 * setters. builder must be called first, because it inflates the view and assigns the dialog and
 * view fields that every setter and show use. A button setter sets the text, makes the button
 * visible and wraps its listener. A click then runs the listener and dismisses the dialog.
 */
package com.brisavo.oversea.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * 提示对话框：标题、内容和最多两个按钮，点击按钮执行监听后关闭
 */
public class AlertDialog {

    /**
     * Used only in builder, to inflate the layout and resolve ids.
     */
    private Context context;
    /**
     * Null until builder runs, so show and the button clicks depend on builder having been called.
     */
    private Dialog dialog;
    private TextView titleText;
    private TextView msgText;
    private Button positiveButton;
    private Button negativeButton;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Calling builder again replaces the dialog and all view fields, dropping earlier text and
     * listeners.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bf_alert_dialog"), null);
        titleText = (TextView) view.findViewById(ResourceUtil.getId(context, "bf_alert_title"));
        msgText = (TextView) view.findViewById(ResourceUtil.getId(context, "bf_alert_msg"));
        positiveButton = (Button) view.findViewById(ResourceUtil.getId(context, "bf_alert_positive"));
        negativeButton = (Button) view.findViewById(ResourceUtil.getId(context, "bf_alert_negative"));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgText.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positiveButton, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negativeButton, text, listener);
        return this;
    }

    /**
     * The listener runs first and dismiss second. The listener must not be null, since it is
     * called without a check.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // The button is shown whatever visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
