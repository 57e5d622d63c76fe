/*
 * Shows a centered dialog that back can cancel but outside touches cannot, with a one-week
 * no-reminder checkbox whose state is stored under the q1_fzp_state preference key. Each change to
 * the checkbox, whether tapped directly or through the tv_close text, is saved and reported with a
 * timestamp. The iv_close button reports, ends the QR code effect through PopUtils and closes the
 * dialog.
 */
package com.q1.sdk.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.PopUtils;
import com.q1.sdk.utils.TimeUtils;

//防诈骗二维码
public class AntiFraudDialog extends BaseDialog {

    private boolean antiFraudState; //防诈骗显示状态
    private CheckBox checkBox; //一周内不再提醒   是否为勾上

    @Override
    protected void initView() {
        setTitleText("");
        setBackVisible(false);
        setCloseVisible(false);
        Window window = getWindow();
        ReportHelper.reportEvent(ReportConstants.SHOW_ANTI_FRAUD_UI);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // The modified attributes take effect only once written back to the window.
        window.setAttributes(params);

        checkBox = findViewById(R.id.checkbox);

        this.antiFraudState = SpUtils.getBoolean("q1_fzp_state");
        checkBox.setChecked(this.antiFraudState);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the same state again does not re-enter this listener, because
                // CompoundButton notifies only when the state actually changes.
                checkBox.setChecked(isChecked);
                SpUtils.putBoolean("q1_fzp_state", isChecked);
                reportWeekNoShow(isChecked);
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the checkbox's listener saves and reports the change
                checkBox.toggle();
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.ANTIFRAUD_CLICK_CLOSE_UI);
                PopUtils.closeQrCodeEffect();
                closeDialog();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_qr_code;
    }

    //一周内不再提醒
    public void reportWeekNoShow(boolean isSelect) {
        // The current time is passed in whole seconds, with milliseconds dropped by the integer
        // division.
        String time = TimeUtils.conversionTime(System.currentTimeMillis() / 1000);
        ReportHelper.reportEvent(ReportConstants.ANTIFRAUD_CLICK_WEEK_NO_SHOW, ReportParamsBuilder.create()
                .put(ReportConstants.IS_SELECT, isSelect)
                .put(ReportConstants.TIME, time)
                .build());
    }
}
