/*
 * Withdrawal screen where the user picks an amount from server-supplied templates and sends it to
 * one of two wallet channels, chosen by type 1 or any other value. initView reads the stored
 * red-packet id and wallet balance, then picks the icon and account text by type and screen
 * orientation. It also sets up a three-column grid backed by MoneyAdapter. Only when a red-packet
 * id is stored does it load templates and wire the submit button. The selected amount and validity
 * flag come first from the first template and then from taps. They feed updateSubmitButton, which
 * enables submitting only when the template is valid and the balance covers the amount.
 * submitWithdraw then posts that amount with the red-packet id.
 */
package com.q1.sdk.dialog;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.adapter.MoneyAdapter;
import com.q1.sdk.adapter.SpacesItemDecoration;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.redpacket.WalletWayEntity;
import com.q1.sdk.entity.redpacket.WithdrawTemplateEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ReportSpUtils;
import com.q1.sdk.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现
 */
public class WithdrawDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private MoneyAdapter moneyAdapter;
    /**
     * Read from key q1_redpacket_id with -1 as default; a negative value means no templates are
     * loaded and submit gets no listener.
     */
    private int redpacketId;
    /**
     * Amount of the currently selected template, parsed from its string amount.
     */
    private double amount;
    private int type;//1微信   其他支付宝
    private List<WithdrawTemplateEntity> templates = new ArrayList<>();
    private WalletWayEntity walletWay;
    /**
     * Stored balance as a string. When it is empty, updateSubmitButton leaves the button unchanged
     * and tapped templates never show the limit toast.
     */
    private String walletAmount;
    /**
     * Validity flag of the selected template; together with amount it decides the submit button
     * state.
     */
    private boolean valid;
    private TextView nameView,totalPriceView,accountView,submitView,titleView;
    private Drawable icon;
    private int userId;

    public WithdrawDialog(int type, WalletWayEntity walletWay) {
        this.type = type;
        this.walletWay = walletWay;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_wallet_to_wx_zfb;
    }

    @Override
    protected void initView() {
        initWindow();
        ReportHelper.reportEvent(ReportConstants.SHOW_WITHDRAWAL_UI);
        redpacketId = SpUtils.getInt("q1_redpacket_id",-1);
        walletAmount = SpUtils.getString("q1_wallet_amount");
        recyclerView = findViewById(R.id.recycler);
        nameView = findViewById(R.id.tv_name);
        totalPriceView = findViewById(R.id.tv_total_price);
        accountView = findViewById(R.id.tv_id);
        submitView = findViewById(R.id.tv_tx);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.q1_withdrawal);
        initTitleBar();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        if (type == 1){
            if (ConfigStore.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                icon = ResUtils.getResources().getDrawable(R.mipmap.wx_icon);
            }else {
                icon = ResUtils.getResources().getDrawable(R.mipmap.land_wx_icon);
            }
            nameView.setText(ResUtils.getString(R.string.q1_withdrawal_wx));
            if (walletWay != null){
                accountView.setText(walletWay.getWithdrawWeChat().getAccount());
            }
        }else {
            if (ConfigStore.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                icon = ResUtils.getResources().getDrawable(R.mipmap.zfb_icon);
            }else {
                icon = ResUtils.getResources().getDrawable(R.mipmap.land_zfb_icon);
            }
            nameView.setText(ResUtils.getString(R.string.q1_withdrawal_zfb));
            if (walletWay != null){
                accountView.setText(walletWay.getWithdrawAlipay().getAccount());
            }
        }
        // setCompoundDrawables uses the drawable's bounds, so the icon is first sized to its
        // minimum width and height.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        nameView.setCompoundDrawables(icon,null,null,null);
        if (ConfigStore.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        }else {
            recyclerView.addItemDecoration(new SpacesItemDecoration(11));
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter starts with the still-empty templates list; loadTemplates supplies the reply
        // through setData.
        moneyAdapter = new MoneyAdapter(getContext(),templates);
        recyclerView.setAdapter(moneyAdapter);
        moneyAdapter.setOnRecyclerViewListener(new MoneyAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(WithdrawTemplateEntity data, RecyclerView.ViewHolder holder) {
                // A tap selects the template even when it cannot be withdrawn, so the button greys
                // out for it.
                valid = data.isIsValidity();
                amount = Double.parseDouble(data.getAmount());
                ReportHelper.reportEvent(ReportConstants.WITHDRAWAL_MAIN_CLICK_WITHDRAWAL_AMOUNT, ReportParamsBuilder.create().put(ReportConstants.AMOUNT,amount + "").build());
                updateSubmitButton();
                // The limit toast appears only when the balance covers the amount but the template
                // is invalid. For example, a balance of 5 and an amount of 10 returns here with no
                // toast.
                if (TextUtils.isEmpty(walletAmount) || Double.parseDouble(walletAmount) < amount){
                    return;
                }
                if (!data.isIsValidity()){
                    Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_withdrawal_upper_limit));
                }
            }
        });
        totalPriceView.setText(walletAmount);
        // An empty listener makes the root clickable, so taps on it are consumed without effect.
        findViewById(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Without a stored red-packet id the dialog stops here: no templates are requested and
        // submitView gets no listener.
        if (redpacketId < 0){
            return;
        }
        loadTemplates();
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdraw();
            }
        });
        // the listener made it clickable; the templates' answer decides
        submitView.setClickable(false);
    }

    /**
     * 获取模板
     */
    private void loadTemplates() {
        // With no network nothing is requested and the grid stays empty.
        if (!NetworkChecker.isNetworkAvailable()){
            return;
        }
        AccountApi.getWithdrawTemplates(redpacketId, new InnerCallback<List<WithdrawTemplateEntity>>() {
            @Override
            public void onSuccess(List<WithdrawTemplateEntity> data, String msg) {
                Q1LogUtils.d("get Template onSuccess data:" + data.toString());
                // The list the adapter was built with is cleared before templates is pointed at
                // the reply list.
                templates.clear();
                ReportHelper.reportEvent(ReportConstants.REQUEST_WITHDRAWAL_TEMPLATE_SUC, ReportHelper.resultParams(msg, 0));
                templates = data;
                // An empty reply leaves amount, valid and the button as they were.
                if (templates.size() <= 0){
                    return;
                }
                // The first template becomes the default selection, so the button reflects it
                // before any tap.
                amount = Double.parseDouble(templates.get(0).getAmount());
                valid = templates.get(0).isIsValidity();
                updateSubmitButton();
                moneyAdapter.setData(data);
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_WITHDRAWAL_TEMPLATE_FAILED, ReportHelper.resultParams(msg, code));
                Q1ToastUtils.showTips(msg);
            }
        });
    }

    /**
     * 更新提现按钮
     */
    private void updateSubmitButton() {
        // With no stored balance the button keeps whatever state it already has.
        if (TextUtils.isEmpty(walletAmount)){
            return;
        }
        // Example: a balance of "8.5" and an amount of 10 gives the grey, unclickable state; a
        // balance of 20 with a valid template gives the withdrawal background and enables the
        // button.
        if (!valid || Double.parseDouble(walletAmount) < amount){
            submitView.setBackgroundResource(R.drawable.drawable_center_gary_btn);
            submitView.setClickable(false);
        }else {
            submitView.setBackgroundResource(R.drawable.drawable_withdrawal_bg);
            submitView.setClickable(true);
        }
    }

    /**
     * 点击提现按钮
     */
    private void submitWithdraw(){
        // The tap is reported with type and amount before any guard runs.
        ReportHelper.reportEvent(ReportConstants.WITHDRAWAL_MAIN_CLICK_WITHDRAWAL, ReportParamsBuilder.create().put(ReportConstants.WITHDRAWAL_TYPE,type).put(ReportConstants.AMOUNT,amount + "").build());
        if (redpacketId < 0){
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()){
            return;
        }
        // The stored id becomes the user id passed to withdraw; an empty id falls back to 0.
        String id = ReportSpUtils.id();
        if (TextUtils.isEmpty(id)){
            id = "0";
        }
        userId = Integer.parseInt(id);
        // On success the server message is shown and the dialog goes back; on failure the message
        // is shown and the dialog stays open.
        AccountApi.withdraw(userId, ReportSpUtils.serverId(),redpacketId, amount, type, new InnerCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_WITHDRAWAL_ALIPAY_SUC, ReportHelper.resultParams(msg, 0));
                Q1ToastUtils.showTips(msg);
                goBack();
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_WITHDRAWAL_ALIPAY_FAILED, ReportHelper.resultParams(msg, code));
                Q1ToastUtils.showTips(msg);
            }
        });
    }
}
