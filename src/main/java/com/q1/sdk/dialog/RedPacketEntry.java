/*
 * Wires the red packet main screen onto a dialog that it does not own. init makes one instance per
 * dialog, sets one shared click listener on six views, and reloads the figures from an
 * OnShowListener. The red packet id is read once from shared preferences, and each network action
 * returns at once when that id is negative or the network is down. Withdrawal is a chain: fetch
 * the withdrawal ways; if the chosen way has no account and no bind was tried, authorize with
 * WeChat or Alipay and bind the returned account; then fetch the ways again with bound set, which
 * opens the wallet-way screen.
 */
package com.q1.sdk.dialog;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.redpacket.RedPacketMainEntity;
import com.q1.sdk.entity.redpacket.WalletWayEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;

/**
 * The red packet main screen, built on the LoginDialog the router opens for it
 * (layout dialog_redpacket_main): the wallet amount, receiving a red packet, and the ways on to
 * details, withdrawal (WeChat type 1, Alipay type 2, binding the account first), records and
 * rules. The screen reloads each time it shows, so it is current after a withdrawal.
 */
public class RedPacketEntry {

    /**
     * init keeps no reference, so this instance is kept alive only by the listeners it sets on
     * this dialog.
     */
    private final LoginDialog dialog;
    private final int redpacketId;
    private TextView amountView;
    private Button receiveButton;

    private RedPacketEntry(LoginDialog dialog) {
        this.dialog = dialog;
        // Is -1 when no id was stored, and that value makes loadMain, receive and withdraw do
        // nothing.
        this.redpacketId = SpUtils.getInt("q1_redpacket_id", -1);
    }

    public static void init(LoginDialog dialog) {
        new RedPacketEntry(dialog).setup();
    }

    private void setup() {
        ReportHelper.reportEvent(ReportConstants.SHOW_REDPACKET_MAIN_UI);
        dialog.setTitleText(R.string.q1_redpacket_title);
        dialog.setBackVisible(true);
        dialog.setCloseVisible(true);
        amountView = dialog.findViewById(R.id.tv_wallet_amount);
        receiveButton = dialog.findViewById(R.id.btn_receive);
        // Shows the cached amount at once, or 0 if there is none, before the server answers. The
        // receive button stays hidden until loadMain reports that a red packet can be received.
        showAmount(SpUtils.getString("q1_wallet_amount"));
        receiveButton.setVisibility(View.GONE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntryClick(v);
            }
        };
        // One listener serves all six views, and onEntryClick tells them apart by id.
        for (int id : new int[]{R.id.btn_receive, R.id.tv_wallet_details, R.id.btn_withdraw_wx,
                R.id.btn_withdraw_zfb, R.id.tv_withdraw_record, R.id.tv_redpacket_rule}) {
            dialog.findViewById(id).setOnClickListener(listener);
        }
        // A dialog keeps only one show listener, so this replaces any show listener set on the
        // dialog earlier.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                loadMain();
            }
        });
    }

    private void onEntryClick(View v) {
        // Rapid repeated taps are dropped before any request or screen starts.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        AccountRetrieveRouter router = SdkManager.getRouter();
        int id = v.getId();
        if (id == R.id.btn_receive) {
            receive();
        } else if (id == R.id.tv_wallet_details) {
            router.showWalletDetailsDialog();
        } else if (id == R.id.btn_withdraw_wx) {
            // Type 1 selects WeChat and type 2 Alipay, here and in bindThenWithdraw and bind.
            // false means no bind has been tried yet.
            withdraw(1, false);
        } else if (id == R.id.btn_withdraw_zfb) {
            withdraw(2, false);
        } else if (id == R.id.tv_withdraw_record) {
            router.showWithdrawRecordDialog();
        } else if (id == R.id.tv_redpacket_rule) {
            router.showRedPacketRuleDialog();
        }
    }

    private void showAmount(String amount) {
        // Empty or null text is shown as 0.
        amountView.setText(TextUtils.isEmpty(amount) ? "0" : amount);
    }

    private void loadMain() {
        if (redpacketId < 0 || !NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.getRedPacketMain(redpacketId, new InnerCallback<RedPacketMainEntity>() {
            @Override
            public void onSuccess(RedPacketMainEntity result, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_MAIN_SUC, ReportHelper.resultParams(message, 0));
                // A success with no body is only reported; the amount and the button keep their
                // current state.
                if (result == null) {
                    return;
                }
                // Caches the amount for the next opening, and the rule text that
                // RedPacketRuleDialog reads.
                SpUtils.putString("q1_wallet_amount", result.getWalletAmount());
                SpUtils.putString("q1_redpacket_rule", result.getRule());
                showAmount(result.getWalletAmount());
                if (result.isCanReceive()) {
                    // The button text is the string resource with the receivable amount filled in.
                    receiveButton.setText(dialog.getContext().getString(R.string.q1_redpacket_receive,
                            result.getReceiveAmount()));
                    receiveButton.setVisibility(View.VISIBLE);
                } else {
                    receiveButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_MAIN_FAILED,
                        ReportHelper.resultParams(message, errorCode));
                Q1ToastUtils.showTips(message);
            }
        });
    }

    private void receive() {
        if (redpacketId < 0 || !NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.receiveRedPacket(redpacketId, new InnerCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_RECEIVE_SUC, ReportHelper.resultParams(message, 0));
                Q1ToastUtils.showTips(message);
                // Reloads the screen so the new amount shows and the button follows the new
                // receive state.
                loadMain();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_RECEIVE_FAILED,
                        ReportHelper.resultParams(message, errorCode));
                Q1ToastUtils.showTips(message);
            }
        });
    }

    private void withdraw(final int type, final boolean bound) {
        if (redpacketId < 0 || !NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.getWithdrawWays(redpacketId, new InnerCallback<WalletWayEntity>() {
            @Override
            public void onSuccess(WalletWayEntity result, String message) {
                // A null body becomes a new WalletWayEntity, which is then read in the same way as
                // a reply.
                WalletWayEntity ways = result != null ? result : new WalletWayEntity();
                String account = type == 1 ? ways.getWithdrawWeChat().getAccount()
                        : ways.getWithdrawAlipay().getAccount();
                // Example: Alipay is chosen (type 2), there is no Alipay account, and bound is
                // false, so the code authorizes and binds. withdraw(2, true) then skips this
                // branch and opens the wallet-way screen even if the account is still empty, so
                // the chain runs at most once.
                if (TextUtils.isEmpty(account) && !bound) {
                    bindThenWithdraw(type);
                } else {
                    SdkManager.getRouter().showWalletWay(type, ways);
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Failure only shows the server message; no event is reported here.
                Q1ToastUtils.showTips(message);
            }
        });
    }

    private void bindThenWithdraw(final int type) {
        // The account string that the authorization returns is what bind sends to the server.
        InnerCallback<String> authCallback = new InnerCallback<String>() {
            @Override
            public void onSuccess(String account, String message) {
                bind(type, account);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                Q1LogUtils.e("withdraw auth failed:" + errorCode + "," + message);
                Q1ToastUtils.showTips(dialog.getContext().getString(R.string.q1_redpacket_auth_fail));
            }
        };
        // Any type other than 1 goes to Alipay.
        if (type == 1) {
            SdkManager.getWeChatAuthManager().authorize(ConfigStore.getInstance().getActivity(), authCallback);
        } else {
            SdkManager.getAlipayAuthManager().authorize(ConfigStore.getInstance().getActivity(), authCallback);
        }
    }

    private void bind(final int type, String account) {
        InnerCallback<String> bindCallback = new InnerCallback<String>() {
            @Override
            public void onSuccess(String result, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_BIND_SUC, ReportHelper.resultParams(message, 0));
                // bound=true stops withdraw from starting another authorization.
                withdraw(type, true);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REDPACKET_BIND_FAILED,
                        ReportHelper.resultParams(message, errorCode));
                Q1ToastUtils.showTips(message);
            }
        };
        if (type == 1) {
            AccountApi.bindWeChat(redpacketId, account, bindCallback);
        } else {
            AccountApi.bindAlipay(redpacketId, account, bindCallback);
        }
    }
}
