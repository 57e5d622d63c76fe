package com.q1.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.q1.sdk.R;
import com.q1.sdk.entity.redpacket.WithdrawTemplateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of withdraw amounts. The selected one (the first until another is tapped) gets a red frame;
 * an amount that is no longer valid is greyed out but can still be tapped, so the caller can say
 * why it cannot be withdrawn.
 */
public class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.ViewHolder> {

    public interface OnRecyclerViewListener {
        void onItemClick(WithdrawTemplateEntity data, RecyclerView.ViewHolder holder);
    }

    private final Context context;
    private final List<WithdrawTemplateEntity> templates = new ArrayList<>();
    private int selectedPosition = 0;
    private OnRecyclerViewListener listener;

    public MoneyAdapter(Context context, List<WithdrawTemplateEntity> list) {
        this.context = context;
        if (list != null) {
            templates.addAll(list);
        }
    }

    public void setData(List<WithdrawTemplateEntity> list) {
        templates.clear();
        if (list != null) {
            templates.addAll(list);
        }
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.q1_item_money, parent, false);
        return new ViewHolder(view);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final WithdrawTemplateEntity template = templates.get(position);
        holder.moneyTv.setText(context.getString(R.string.q1_withdraw_amount, template.getAmount()));
        holder.itemView.setSelected(position == selectedPosition);
        boolean valid = template.isIsValidity();
        holder.moneyTv.setTextColor(context.getResources().getColor(valid ? R.color.q1_text_dark : R.color.color_b1));
        holder.itemView.setAlpha(valid ? 1f : 0.6f);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clicked = holder.getAdapterPosition();
                if (clicked == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selectedPosition;
                selectedPosition = clicked;
                notifyItemChanged(previous);
                notifyItemChanged(clicked);
                if (listener != null) {
                    listener.onItemClick(templates.get(clicked), holder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView moneyTv;

        ViewHolder(View itemView) {
            super(itemView);
            moneyTv = itemView.findViewById(R.id.tv_item_money);
        }
    }
}
