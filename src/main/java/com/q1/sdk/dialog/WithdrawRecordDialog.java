/*
 * Sets up a vertical list with an empty view, starts it with an empty adapter, and fills it from
 * one server request made while the view is built. The red packet id comes from shared
 * preferences. When the id is missing (-1) or the network is down, no request is made and the
 * empty text stays.
 */
package com.q1.sdk.dialog;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.adapter.WalletDetailsAdapter;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.redpacket.WalletRecordEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packet wallet's withdrawals, newest as the server lists them; an empty text while there
 * are none. Back goes back.
 */
public class WithdrawRecordDialog extends BaseDialog {

    /**
     * Must exist before loadRecords runs, which initView ensures by calling loadRecords last.
     */
    private WalletDetailsAdapter recordAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_withdraw_record;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_withdraw_record);
        setBackVisible(true);
        setCloseVisible(false);
        initWindow();
        EmptyRecyclerView recyclerView = findViewById(R.id.rv_withdraw_record);
        TextView emptyView = findViewById(R.id.tv_record_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recordAdapter = new WalletDetailsAdapter(getContext(), new ArrayList<WalletRecordEntity>());
        recyclerView.setAdapter(recordAdapter);
        // The empty text shows while the adapter has no rows: before the reply arrives, and after
        // it when there are no records.
        recyclerView.setEmptyView(emptyView);
        loadRecords();
    }

    private void loadRecords() {
        int redpacketId = SpUtils.getInt("q1_redpacket_id", -1);
        if (redpacketId < 0 || !NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.getWithdrawRecords(redpacketId, new InnerCallback<List<WalletRecordEntity>>() {
            @Override
            public void onSuccess(List<WalletRecordEntity> result, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_WITHDRAW_RECORD_SUC, ReportHelper.resultParams(message, 0));
                // A null list becomes an empty one, so the adapter always gets a list and the
                // empty text shows.
                recordAdapter.setData(result != null ? result : new ArrayList<WalletRecordEntity>());
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_WITHDRAW_RECORD_FAILED,
                        ReportHelper.resultParams(message, errorCode));
                // On failure the list keeps its empty start, and the message is shown.
                Q1ToastUtils.showTips(message);
            }
        });
    }
}
