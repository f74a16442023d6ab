/*
 * Inflates the floating menu: a logo that toggles a panel of items, and one row per FloatMenuItem.
 * Everything is configured once, in the constructor, from the fields FloatMenu.Builder holds.
 * Clicking an item calls onItemClick and then closes the panel. Both closing paths go through
 * closeMenu, so every close triggered from inside the view also calls onMenuClose.
 */
package com.brisavo.oversea.floatbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * 悬浮菜单视图：点击 logo 展开或收起菜单项，点击菜单项回调 onItemClick
 */
public class FloatMenuView extends FrameLayout {

    /**
     * The listener must be non-null, because item clicks and closeMenu call it without checking.
     */
    public interface OnMenuClickListener {
        void onItemClick(int index, String tag);

        void onMenuClose();
    }

    private LinearLayout itemsLayout;
    private OnMenuClickListener listener;

    /**
     * Package-private; FloatMenu.Builder.create is the caller in this package.
     */
    FloatMenuView(Context context, FloatMenu.Builder builder, OnMenuClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtil.getLayoutId(context, "float_menu_view"), this);
        setBackground(builder.menuBackground);
        // 位置 1 靠右：logo 在右侧，菜单项向左展开
        if (builder.position == 1) {
            // The first child is the inflated layout root. Mirroring it to right-to-left puts the
            // logo on the right edge when the menu is docked right.
            getChildAt(0).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        ImageView logoView = (ImageView) findViewById(ResourceUtil.getId(context, "float_menu_logo"));
        logoView.setImageBitmap(builder.logo);
        logoView.setVisibility(builder.logoEnabled ? View.VISIBLE : View.GONE);
        // The listener reads itemsLayout, which is assigned below. That works because a click can
        // only happen after the constructor has returned.
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemsLayout.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    itemsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        itemsLayout = (LinearLayout) findViewById(ResourceUtil.getId(context, "float_menu_items"));
        itemsLayout.setBackgroundColor(builder.backgroundColor);
        // defaultOpen decides whether the panel starts expanded; opening it from the logo does not
        // call the listener.
        itemsLayout.setVisibility(builder.defaultOpen ? View.VISIBLE : View.GONE);
        for (int i = 0; i < builder.menuItems.size(); i++) {
            // Final copies let each anonymous listener keep its own index and item; for example,
            // the third row always reports index 2.
            final int index = i;
            final FloatMenuItem item = builder.menuItems.get(i);
            // Inflated with the panel as parent but not attached, so the layout params from
            // float_menu_item apply; the row is added explicitly at the end of the loop.
            View itemView = inflater.inflate(ResourceUtil.getLayoutId(context, "float_menu_item"), itemsLayout, false);
            ((ImageView) itemView.findViewById(ResourceUtil.getId(context, "float_menu_item_icon"))).setImageBitmap(item.icon);
            TextView labelView = (TextView) itemView.findViewById(ResourceUtil.getId(context, "float_menu_item_label"));
            labelView.setText(item.label);
            // The pressed state set is listed first so it wins while the row is pressed; the empty
            // set matches every other state and supplies the normal color. Swapping the two
            // entries would make the normal color apply always.
            labelView.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                    new int[]{item.pressedColor, item.color}));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the item before the panel closes, so one tap produces
                    // onItemClick followed by onMenuClose.
                    listener.onItemClick(index, item.tag);
                    closeMenu();
                }
            });
            itemsLayout.addView(itemView);
        }
    }

    /**
     * Shared by the logo toggle and item taps; hiding the whole view through FloatMenu.hideMenu
     * bypasses it.
     */
    private void closeMenu() {
        itemsLayout.setVisibility(View.GONE);
        listener.onMenuClose();
    }
}
