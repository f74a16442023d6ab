/*
 * Draggable floating bubble of the toolbar. A touch cancels the pending hide and switches the
 * icon, and dragging moves the bubble through the shared FloatWindowManager while a delete target
 * is shown. When the finger lifts after less than 10 px of movement on both axes, the touch counts
 * as a tap and opens the content panel for the half of the screen it ended on. A longer drag ends
 * either in the delete area, which hides the bubble, or by snapping to the nearer edge and
 * restarting the hide timer. hideRunnable is not assigned in this class and runs on the manager's
 * handler.
 */
package com.brisavo.oversea.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

public class FloatView extends LinearLayout {

    protected Runnable hideRunnable;
    private ImageView iconView;
    private boolean touchEnable;
    /**
     * Computed only on lift, from the total distance between the down and up positions.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Previous raw position, so each move event passes only its own delta to the manager.
     */
    private float lastX;
    private float lastY;
    private float screenWidth;
    private FloatWindowManager gameBarManager;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnable()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelHide();
                // The int casts drop the fractional part of the down position.
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                lastX = downX;
                lastY = downY;
                moved = false;
                if (gameBarManager.getDragEnabled()) {
                    iconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal_hint"));
                } else if (gameBarManager.getMenuEnabled()) {
                    iconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal_hint"));
                } else {
                    iconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal"));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a move from x 300 to x 312 drags the bubble by 12 px.
                gameBarManager.dragFloatView(this, event.getRawX() - lastX, event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                // The delete view is created on the first move of a drag, and later moves reuse
                // it.
                if (!gameBarManager.hasDeleteView()) {
                    gameBarManager.showDeleteView(getContext());
                }
                if (gameBarManager.isInDeleteArea(lastX, lastY)) {
                    gameBarManager.setDeleteTextColor(Color.BLACK);
                } else {
                    gameBarManager.setDeleteTextColor(Color.GRAY);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastX = event.getRawX();
                lastY = event.getRawY();
                // For example, down at x 100 and up at x 108 is a tap, while up at x 115 is a
                // drag.
                if (Math.abs(lastX - downX) > 10 || Math.abs(lastY - downY) > 10) {
                    moved = true;
                }
                gameBarManager.hideDeleteView(getContext());
                if (!moved) {
                    // Passes 1 for the left half and 2 otherwise; a lift exactly at the middle
                    // counts as right.
                    if (lastX < screenWidth / 2) {
                        gameBarManager.showContentView(1);
                    } else {
                        gameBarManager.showContentView(2);
                    }
                } else {
                    // Hiding takes priority over edge snapping when a drag ends in the delete
                    // area.
                    if (gameBarManager.isInDeleteArea(lastX, lastY)) {
                        gameBarManager.onDeleteClick(getContext());
                        Toast.makeText(getContext(), "悬浮窗已隐藏，摇晃手机可重唤出", Toast.LENGTH_SHORT).show();
                    } else {
                        scheduleHide();
                        if (lastX >= screenWidth / 2) {
                            gameBarManager.alignFloatRight();
                        } else {
                            gameBarManager.alignFloatLeft();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Cancelling first leaves at most one pending hide, which runs 1000 ms after the latest call.
     * The icon gets the hint variant only in menu mode, not in drag mode.
     */
    public void scheduleHide() {
        cancelHide();
        if (gameBarManager.getMenuEnabled()) {
            iconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal_hint"));
        } else {
            iconView.setImageResource(ResourceUtil.getDrawableId(getContext(), "toolbar_window_normal"));
        }
        gameBarManager.handler.postDelayed(hideRunnable, 1000);
    }

    private void cancelHide() {
        gameBarManager.handler.removeCallbacks(hideRunnable);
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    protected FloatView(Context context) {
        super(context);
        // Like FloatContentView, this view needs initSDK to have created the toolbar manager.
        gameBarManager = SDKGamesManager.getInstance().getGameBarManager();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        iconView = new ImageView(context);
        addView(iconView);
    }
}
