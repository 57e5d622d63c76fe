package com.q1.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.AccountInfo;

import java.util.List;

/**
 * Rows of the login dialog's account history: tapping a row picks the account, the cross on the
 * right deletes it.
 */
public class AccountHistoryAdapter extends ItemsAdapter<AccountInfo.Account> {

    public interface Listener {
        void onItemClick(int position, View view, AccountInfo.Account account);

        void onDelete(View view, AccountInfo.Account account);
    }

    private Listener listener;

    public AccountHistoryAdapter(Context context) {
        super(context);
    }

    public void setData(List<AccountInfo.Account> list) {
        setItems(list);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.q1_item_account_history, parent);
            holder = new ViewHolder();
            holder.usernameTv = convertView.findViewById(R.id.tv_item_username);
            holder.deleteIv = convertView.findViewById(R.id.iv_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AccountInfo.Account account = getItem(position);
        holder.usernameTv.setText(account.getUsername());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, v, account);
                }
            }
        });
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(v, account);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView usernameTv;
        ImageView deleteIv;
    }
}
