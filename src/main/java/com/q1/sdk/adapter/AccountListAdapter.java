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
 * Rows of the select-account dialog: tap to switch to the account, long-press for the caller's
 * own action, the cross to delete it.
 */
public class AccountListAdapter extends ItemsAdapter<AccountInfo.Account> {

    public interface Listener {
        void onItemClick(View view, AccountInfo.Account account);

        void onItemLongClick(View view, AccountInfo.Account account);

        void onItemDelete(View view, AccountInfo.Account account);
    }

    private Listener listener;

    public AccountListAdapter(Context context) {
        super(context);
    }

    public void setAccounts(List<AccountInfo.Account> list) {
        setItems(list);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.q1_item_account_list, parent);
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
                    listener.onItemClick(v, account);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, account);
                }
                return true;
            }
        });
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(v, account);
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
