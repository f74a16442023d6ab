/*
 * Expanded panel of the floating toolbar. showWindow rebuilds the panel for a left or right
 * gravity and picks a background with a "_hint" variant when drag or menu mode is on in the shared
 * FloatWindowManager. It then fills a one-row grid with the cards from getCardData. The manager is
 * taken from the SDKGamesManager singleton in the constructor, so initSDK must have run before
 * this view is created. Touches are ignored unless touchEnable is set, and lifting the finger asks
 * the manager to rebuild the menu.
 */
package com.brisavo.oversea.toolbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.brisavo.oversea.bean.ToolBarBean;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.CommonUtil;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.brisavo.oversea.widget.CustomerGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FloatContentView extends LinearLayout {

    private View contentView;
    /**
     * Screen size is read once at construction and is not refreshed later.
     */
    private float screenWidth;
    private float screenHeight;
    private LayoutInflater inflater;
    private boolean touchEnable;
    public int width;
    public int height;
    private FloatWindowManager gameBarManager;

    public FloatContentView(Context context) {
        this(context, null);
    }

    public FloatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gameBarManager= SDKGamesManager.getInstance().getGameBarManager();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A gravity of 1 selects the left layout and background; any other value selects the right
     * ones. removeAllViews runs first so that repeated calls replace the panel instead of stacking
     * panels.
     */
    public void showWindow(int gravity) {
        this.removeAllViews();

        if (gravity == 1) {
            contentView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "toolbar_window_left_view"), null);
            String bgRes = "toolbar_window_bg_left";
            // For example, the left side with drag enabled uses the drawable
            // "toolbar_window_bg_left_hint".
            if (gameBarManager.getDragEnabled() || gameBarManager.getMenuEnabled()) {
                bgRes = bgRes + "_hint";
            }
            contentView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), bgRes));
        } else {
            contentView = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "toolbar_window_right_view"), null);
            String bgRes = "toolbar_window_bg_right";
            if (gameBarManager.getDragEnabled() || gameBarManager.getMenuEnabled()) {
                bgRes = bgRes + "_hint";
            }
            contentView.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), bgRes));
        }
        width = contentView.getWidth();
        height = contentView.getHeight();

        setupGridView();

        this.addView(contentView);
    }

    private void setupGridView() {
        // One column per card keeps all cards in a single row. The grid width is 9% of the screen
        // width per card, so two cards on a 1080 px wide screen give (int)(1080 × 0.09 × 2) = 194
        // px.
        List<ToolBarBean> cardBeans = new ArrayList<>();
        cardBeans.addAll(getCardData());
        CustomerGridView gridView = contentView.findViewById(ResourceUtil.getId(getContext(), "pubgame_widget_gridview"));
        gridView.setNumColumns(cardBeans.size());
        LinearLayout.LayoutParams params=new LayoutParams((int) (screenWidth * 0.09 * cardBeans.size()), LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setPadding(0,0,0,0);
        // The cast requires this view to be created with an Activity context.
        gridView.setAdapter(new ToolBarAdapter((Activity) getContext(), cardBeans,getContext()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled lets the touch reach the views underneath.
        if (!isTouchEnable()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Only the lift triggers work here; the super call still supplies the return value for
            // every action.
            case MotionEvent.ACTION_UP:
                gameBarManager.postBuildMenu();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Always returns two cards. Slot 0 is "bind account" when drag is enabled. Otherwise it is
     * "user center", with the setting icon when the user has neither email nor phone and the
     * person icon if either one is set. Slot 1 is customer service. The icons are file paths under
     * the SD card folder "bfgames/image/toolbar".
     */
    private Collection<? extends ToolBarBean> getCardData() {
        List<ToolBarBean> cardBeans = new ArrayList<>();
        if (gameBarManager.getDragEnabled()) {
            cardBeans.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/setting_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_bind_account")), 0));
        } else {
            // Requires a current user whose email and phone number are non-null, since both are
            // compared with equals.
            if (SDKGamesManager.getInstance().getUserManager().getUserBean().getEmail().equals("") && SDKGamesManager.getInstance().getUserManager().getUserBean().getPhoneNumber().equals("")) {
                cardBeans.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/setting_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_user_center")), 0));

            } else {
                cardBeans.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/person_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_user_center")), 0));

            }
        }
        cardBeans.add(new ToolBarBean(CommonUtil.getSDPath() + "/bfgames/image/toolbar/cus_0.png", getContext().getString(ResourceUtil.getStringId(getContext(), "float_button_service")), 1));
        return cardBeans;
    }

    public boolean isTouchEnable() {
        return touchEnable;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }
}
