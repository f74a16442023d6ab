/*
 * Backs the drop-down list of saved accounts. Each row shows the user name of a stored
 * UserInfoBean, and taps on the name or on the delete button go to one AccountItemListener
 * together with the row position. The adapter keeps the caller's list reference, so changes the
 * caller makes show up after notifyDataSetChanged.
 */
package com.brisavo.oversea.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.utils.string.ResourceUtil;

import java.util.List;

/**
 * 已保存账号下拉列表：每行显示用户名和删除按钮
 */
public class AccountListAdapter extends BaseAdapter {

    private Context context;
    private List<UserInfoBean> userBeans;
    /**
     * The listener must be set with setAccountItemListener before any row is tapped, because the
     * click handlers call it without a null check.
     */
    private AccountItemListener listener;

    /**
     * type 0 = 选中账号，1 = 删除账号
     */
    public interface AccountItemListener {
        void onAccountItemClick(int position, int type);
    }

    public AccountListAdapter(Context context, List<UserInfoBean> userBeans) {
        this.context = context;
        this.userBeans = userBeans;
    }

    public void setAccountItemListener(AccountItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return userBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return userBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier account is removed from the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. A recycled row gets its text and
        // both click listeners replaced, so it reports its new position, not the old one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "bf_account_item"), parent, false);
        }
        TextView nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "bf_account_item_name"));
        nameText.setText(userBeans.get(position).getUserName());
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountItemClick(position, 0);
            }
        });
        convertView.findViewById(ResourceUtil.getId(context, "bf_account_item_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAccountItemClick(position, 1);
            }
        });
        return convertView;
    }
}
