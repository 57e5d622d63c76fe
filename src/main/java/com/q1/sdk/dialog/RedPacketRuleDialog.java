package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;

/**
 * The red packet activity's rules, as the main screen last received them. Back goes back.
 */
public class RedPacketRuleDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_redpacket_rule;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_redpacket_rule);
        setBackVisible(true);
        setCloseVisible(false);
        TextView ruleView = findViewById(R.id.tv_rule);
        String rule = SpUtils.getString("q1_redpacket_rule");
        ruleView.setText(TextUtils.isEmpty(rule) ? getContext().getString(R.string.q1_redpacket_rule_empty) : rule);
    }
}
