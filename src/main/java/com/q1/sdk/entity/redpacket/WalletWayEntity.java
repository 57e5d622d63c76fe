package com.q1.sdk.entity.redpacket;

/**
 * The WeChat and Alipay accounts the wallet can withdraw to. A way that is not bound has an empty
 * account; the getters never return null.
 */
public class WalletWayEntity {
    private WithdrawWeChat withdrawWeChat;
    private WithdrawAlipay withdrawAlipay;

    public WithdrawWeChat getWithdrawWeChat() {
        return withdrawWeChat != null ? withdrawWeChat : new WithdrawWeChat();
    }

    public WithdrawAlipay getWithdrawAlipay() {
        return withdrawAlipay != null ? withdrawAlipay : new WithdrawAlipay();
    }

    public static class WithdrawWeChat {
        private String account;

        public String getAccount() {
            return account != null ? account : "";
        }
    }

    public static class WithdrawAlipay {
        private String account;

        public String getAccount() {
            return account != null ? account : "";
        }
    }
}
