package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.q1.sdk.R;
import com.q1.sdk.entity.redpacket.WalletRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * List of wallet records, each showing its title, time and amount.
 */
public class WalletDetailsAdapter extends RecyclerView.Adapter<WalletDetailsAdapter.ViewHolder> {

    private final Context context;
    private final List<WalletRecordEntity> records = new ArrayList<>();

    public WalletDetailsAdapter(Context context, List<WalletRecordEntity> list) {
        this.context = context;
        if (list != null) {
            records.addAll(list);
        }
    }

    public void setData(List<WalletRecordEntity> list) {
        records.clear();
        if (list != null) {
            records.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.q1_item_wallet_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WalletRecordEntity record = records.get(position);
        holder.titleTv.setText(record.getTitle());
        holder.timeTv.setText(record.getTime());
        holder.amountTv.setText(record.getAmount());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTv;
        final TextView timeTv;
        final TextView amountTv;

        ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_item_title);
            timeTv = itemView.findViewById(R.id.tv_item_time);
            amountTv = itemView.findViewById(R.id.tv_item_amount);
        }
    }
}
