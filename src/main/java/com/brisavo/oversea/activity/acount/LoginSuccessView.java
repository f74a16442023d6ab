/*
 * Shows a short-lived banner with the current user's name in its own window above the activity.
 * The constructor inflates the layout, builds the window parameters and adds the window once,
 * hidden. show() fills in the name, makes the view visible and starts a runnable that reposts
 * itself every step milliseconds and sends a message to the handler on each run. The handler
 * advances elapsed and moves layoutParams.y down, holds it, then moves it back up. destroy()
 * cancels pending work and removes the window.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * Overlay window added once when constructed and removed by destroy(); show() slides a banner down
 * from the top, holds it, then slides it back up.
 */
public class LoginSuccessView {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private Activity activity;
	private View view;
	private TextView nameText;
	/**
	 * Length of the slide phase in elapsed units. Each tick adds step and ticks are posted every
	 * step ms, so elapsed roughly tracks milliseconds.
	 */
	private int startOffset = 300;
	/**
	 * Used both as the elapsed increment per tick and as the delay in ms between ticks.
	 */
	private int step = 10;
	private int holdDuration = 800; // ms

	/**
	 * Animation clock: rises from 0 while showing and falls back once hiding is true. show()
	 * resets it.
	 */
	private int elapsed = 0;
	/**
	 * Total distance the banner travels; setupView sets it to one twentieth of the screen height.
	 */
	private int slideDistance;
	private boolean hiding = false;

	/**
	 * Static, so every instance shares it, and each constructor overwrites it with its activity's
	 * display height.
	 */
	private static int screenHeight;

	public LoginSuccessView(Activity activity) {
		this.activity = activity;

		windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		setupView();
		// The window is added only here and starts hidden, so later show() calls only change its
		// visibility and position.
		windowManager.addView(view, layoutParams);
		// A Handler made without a Looper binds to the constructing thread's looper, so the
		// constructor needs a thread that has one, normally the main thread. Ticks from show() are
		// handled there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Slides the view down, holds it, then slides it back up and hides it
				if (hiding) {
					elapsed -= step;
					if (elapsed <= startOffset) {
						if (elapsed < 0) {
							// Going below zero ends the cycle: the runnable in show() sees the
							// view is no longer visible and stops reposting.
							view.setVisibility(View.INVISIBLE);
						} else {
							// Uses the same per-tick distance as the slide down, truncated by
							// integer division.
							layoutParams.y -= slideDistance * step / startOffset;
							windowManager.updateViewLayout(view, layoutParams);
						}
					}
				} else {
					elapsed += step;
					// Hold phase: while elapsed is between 300 and 1100 with the defaults, nothing
					// moves. At 1100 hiding flips and the clock counts back down.
					if (elapsed >= startOffset + holdDuration) {
						hiding = true;
					} else if (elapsed <= startOffset) {
						// Example: a 1920 px screen gives slideDistance 96, and 96*10/300 = 3 px
						// per tick. The ticks at elapsed 10 to 300 move about 90 px in total.
						layoutParams.y += slideDistance * step / startOffset;
						windowManager.updateViewLayout(view, layoutParams);
					}
				}
			}
		};
	}

	private void setupView() {
		// These guards reuse an already inflated view and params. Only slideDistance and
		// visibility are set on every call.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "bf_login_success"), null);
			nameText = (TextView) view.findViewById(ResourceUtil.getId(activity, "text_name"));
		}

		if (layoutParams == null) {
			layoutParams = new WindowManager.LayoutParams();

			layoutParams.format = PixelFormat.RGBA_8888;
			// Not focusable and not touch-modal: the banner never takes key focus, and touches
			// outside it go to the windows behind.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			layoutParams.x = 0;
			layoutParams.y = 0;
			// The window type depends on API level: above 25 a presentation window, 24 and 25 an
			// application window, and older versions a toast window.
			if (Build.VERSION.SDK_INT > 25) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_PRESENTATION;
			} else if (Build.VERSION.SDK_INT > 23) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}
		}
		slideDistance = screenHeight / 20;
		view.setVisibility(View.INVISIBLE);
	}

	public void show() {
		// Drops any running animation, so a repeated show() restarts from the top instead of
		// running two loops.
		handler.removeCallbacksAndMessages(null);
		layoutParams.x = 0;
		layoutParams.y = 0;
		elapsed = 0;
		hiding = false;
		// With no user bean, the name keeps whatever text it already had.
		UserInfoBean userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
		if (userInfoBean != null) {
			nameText.setText(userInfoBean.getUserName());
		}
		view.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (view.getVisibility() == View.VISIBLE) {
					handler.sendEmptyMessage(0);
					handler.postDelayed(this, step);
				} else {
					handler.removeCallbacks(this);
				}
			}
		}, step);
	}

	/**
	 * Stops the animation and removes the overlay window; called when the SDK is destroyed.
	 */
	public void destroy() {
		// Cancels queued ticks before the window is removed, so no updateViewLayout runs
		// afterwards.
		handler.removeCallbacksAndMessages(null);
		windowManager.removeView(view);
	}

	Handler handler;

}
