package com.q1.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.RetrieveAccountEntity;

import java.util.List;

/**
 * Rows of the account query result: the user name, a login button, and a reset-password button
 * that only the phone route (jump type 1) shows, since only it carries the captcha a reset needs.
 */
public class AccountListAdapter2 extends ItemsAdapter<RetrieveAccountEntity> {

    public interface AccountClickListener {
        void onLoginClick(View view, RetrieveAccountEntity data);

        void onResetPasswordClick(View view, RetrieveAccountEntity data);
    }

    private int jumpType;
    private AccountClickListener listener;

    public AccountListAdapter2(Context context) {
        super(context);
    }

    public void setData(List<RetrieveAccountEntity> list, int jumpType) {
        this.jumpType = jumpType;
        setItems(list);
    }

    public void setListener(AccountClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflate(R.layout.q1_item_account_result, parent);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.tv_item_name);
            holder.loginBtn = convertView.findViewById(R.id.btn_item_login);
            holder.resetBtn = convertView.findViewById(R.id.btn_item_reset);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RetrieveAccountEntity entity = getItem(position);
        holder.nameTv.setText(entity.getUserName());
        holder.resetBtn.setVisibility(jumpType == 1 ? View.VISIBLE : View.GONE);
        holder.loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginClick(v, entity);
                }
            }
        });
        holder.resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResetPasswordClick(v, entity);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView nameTv;
        Button loginBtn;
        Button resetBtn;
    }
}
