/*
 * Payment confirmation. It shows the order item and the amount, prefixed with
 * CouponPayActivity.CURRENCY_SYMBOL. The pay button starts CouponPayActivity with the same
 * PayParams and then goes back. The close button and cancelling the dialog both lead to cancelPay,
 * which reports code 1001 through dispatchFreeResult and dismisses every router dialog.
 */
package com.q1.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.free.CouponPayActivity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * 支付确认界面: the order's item and amount, and a button on to the pay screen. Closing it
 * cancels the payment.
 */
public class PayDialog extends BaseDialog {
    private final PayParams payParams;

    public PayDialog(PayParams payParams) {
        this.payParams = payParams;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_pay);
        setBackVisible(false);
        // Outside taps are ignored, so a cancel must come from back or the close button.
        setCanceledOnTouchOutside(false);

        TextView itemView = findViewById(R.id.tv_pay_item);
        TextView amountView = findViewById(R.id.tv_pay_amount);
        itemView.setText(payParams.orderItem);
        // The money is appended as it is, with no formatting; for money 6 the text is the symbol
        // followed by 6.
        amountView.setText(CouponPayActivity.CURRENCY_SYMBOL + payParams.money);

        setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelPay();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelPay();
            }
        });
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // The activity comes from ConfigStore; goBack then removes this screen, and this
                // listener does not call cancelPay.
                CouponPayActivity.start(ConfigStore.getInstance().getActivity(), payParams);
                goBack();
            }
        });
    }

    /**
     * Both cancel paths end here: code 1001 with the pay-cancel text, then all router dialogs are
     * dismissed.
     */
    private void cancelPay() {
        CallbackManager.getInstance().dispatchFreeResult(1001, ResUtils.getString(R.string.q1_pay_cancel));
        SdkManager.getRouter().dismissAllDialogs();
    }
}
