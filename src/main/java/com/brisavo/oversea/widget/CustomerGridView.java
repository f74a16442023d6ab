/*
 * A GridView that can be inflated from layout XML, since its only constructor takes the inflater's
 * attribute set.
 */
package com.brisavo.oversea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 悬浮工具栏里的格子视图，在布局文件中使用
 */
public class CustomerGridView extends GridView {

    public CustomerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
