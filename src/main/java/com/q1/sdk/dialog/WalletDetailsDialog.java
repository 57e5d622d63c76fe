/*
 * Lists wallet records for the red packet id saved under q1_redpacket_id, loading them from
 * AccountApi into a RecyclerView that has emptyText as its empty view. Loading starts once the
 * layout is posted and again on each swipe to refresh, and every path through loadWalletDetails
 * stops the refresh spinner. When no id is saved, the default -1 ends setup early, so the list
 * stays empty and swipe refresh gets no listener. walletRecords is the list the adapter is built
 * with, and it is refilled in place on each success.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.adapter.WalletDetailsAdapter;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.redpacket.WalletRecordEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

//资产详情
public class WalletDetailsDialog extends BaseDialog {

    private TextView titleText;
    private EmptyRecyclerView walletRecycler;
    private WalletDetailsAdapter walletAdapter;
    private List<WalletRecordEntity> walletRecords;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    private int redpacketId;

    @Override
    protected void initView() {
        initTitleBar();
        ReportHelper.reportEvent(ReportConstants.SHOW_REDPACKET_DETAILS_UI);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(R.string.q1_wallet_details);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the router's top dialog and also closes this one.
                SdkManager.getRouter().dismissTopDialog();
                closeDialog();
            }
        });
        initWindow();
        redpacketId = SpUtils.getInt("q1_redpacket_id", -1);
        walletRecords = new ArrayList<>();
        walletRecycler = findViewById(R.id.wallet_recycler);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        emptyText = findViewById(R.id.tv_null);
        // swallow clicks on the content area
        findViewById(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Runs before the id check so that the adapter and empty view exist even when nothing will
        // load.
        setupRecycler();
        if (redpacketId < 0) {
            return;
        }
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.color_ed4));
        // Posting runs the first load after the view is attached, with the spinner shown for its
        // duration.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadWalletDetails();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWalletDetails();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wallet_details;
    }

    public void setupRecycler() {
        walletRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        walletAdapter = new WalletDetailsAdapter(getContext(), walletRecords);
        walletRecycler.setAdapter(walletAdapter);
        walletRecycler.setEmptyView(emptyText);
    }


    private void loadWalletDetails() {
        String id = ReportSpUtils.id();
        // An empty stored id becomes 0, while a non-numeric one makes parseInt throw
        // NumberFormatException.
        int userId = Integer.parseInt(TextUtils.isEmpty(id) ? "0" : id);
        if (!NetworkChecker.isNetworkAvailable()) {
            refreshLayout.setRefreshing(false);
            return;
        }

        AccountApi.getWalletRecords(userId, redpacketId, new InnerCallback<List<WalletRecordEntity>>() {
            @Override
            public void onSuccess(List<WalletRecordEntity> result, String response) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_DETAILS_SUC, ReportHelper.resultParams(response, 0));
                refreshLayout.setRefreshing(false);
                // Clears and refills the list the adapter was built with, then passes it to
                // setData. A failed load leaves the previous records on screen and shows the error
                // as a toast.
                walletRecords.clear();
                walletRecords.addAll(result);
                if (null != walletAdapter) {
                    walletAdapter.setData(walletRecords);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_DETAILS_FAILED,
                        ReportHelper.resultParams(errorMsg, errorCode));
                refreshLayout.setRefreshing(false);
                Q1ToastUtils.showTips(errorMsg);
            }
        });
    }
}
