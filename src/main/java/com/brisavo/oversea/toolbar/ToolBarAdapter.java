/*
 * Adapts a list of ToolBarBean objects into grid cells, each showing an icon loaded from a file
 * path and a name. Inflation uses the activity, while resource ids are resolved with the separate
 * context. Each cell is filled on every getView call, so recycled views get fresh content.
 */
package com.brisavo.oversea.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisavo.oversea.bean.ToolBarBean;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.List;

/**
 * 工具栏格子：图标和名称
 */
public class ToolBarAdapter extends BaseAdapter {

    private Activity activity;
    private List<ToolBarBean> toolBarBeans;
    /**
     * Used only for ResourceUtil lookups of layout and view ids.
     */
    private Context context;

    public ToolBarAdapter(Activity activity, List<ToolBarBean> toolBarBeans, Context context) {
        this.activity = activity;
        this.toolBarBeans = toolBarBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is read live with no copy, so changes to it appear after notifyDataSetChanged.
        return toolBarBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return toolBarBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; both child views are still looked up and set
        // again every time.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(context, "toolbar_grid_item"), parent, false);
        }
        // The icon file is read and decoded on each call, with no cache between calls.
        ToolBarBean bean = toolBarBeans.get(position);
        // 图标文件不存在时 decodeFile 返回 null，不显示图标
        ((ImageView) convertView.findViewById(ResourceUtil.getId(context, "toolbar_item_icon")))
                .setImageBitmap(BitmapFactory.decodeFile(bean.getIconPath()));
        ((TextView) convertView.findViewById(ResourceUtil.getId(context, "toolbar_item_name"))).setText(bean.getName());
        return convertView;
    }
}
