// Stand-in for the vendor's billing servers (coupon list, order creation, the mpay payment page)
// and the red packet wallet API, kept in memory. Orders stay unpaid until a test calls
// StubServer.markPaid. Used by StubServer, which holds the lock.
package com.q1.stub;

import static com.q1.stub.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

final class StubMoney {
    private static final long RECEIVE_CENTS = 200;
    private static final int[] WITHDRAW_YUAN = {1, 5, 10, 20};
    private static final String RULE = "1. 红包金额存入钱包，可提现到微信或支付宝；2. 每个账号限领一次；3. 提现1-3个工作日到账。";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Order {
        String id, orderNo, money, couponId;
        int payType;
        boolean paid;
    }

    static final class Wallet {
        long cents;
        boolean received;
        String alipay = "", wechat = "";
        final List<Map<String, Object>> records = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    private final StubServer server;
    private final StubAccounts accounts;
    private final Map<String, Order> orders = new HashMap<>();  // by orderId and by the game's orderNo
    private final Map<Integer, Wallet> wallets = new HashMap<>();
    private int nextOrder = 1;

    StubMoney(StubServer server, StubAccounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    Object payment(String path, Req r) {
        switch (path) {
            case "GetMCouponList": return coupons((long) r.num("amount"));
            case "MOrderAdd": return addOrder(r);
            default: throw notFound();
        }
    }

    private List<JsonObject> coupons(long amount) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement all = server.settings().get("coupons");
        for (JsonElement e : all != null && all.isJsonArray() ? all.getAsJsonArray() : new JsonArray()) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("canUse", amount >= (c.has("minAmount") ? c.get("minAmount").getAsLong() : 0) ? 1 : 0);
            list.add(c);
        }
        return list;
    }

    private Object addOrder(Req r) {
        int payType = (int) r.num("payType");
        refuseIf(payType != 1 && payType != 2, BAD_PARAM, "不支持的支付方式");
        double money = r.num("money");
        refuseIf(money <= 0, BAD_PARAM, "订单金额不正确");
        String couponId = r.str("couponId");
        if (couponId != null && !couponId.isEmpty() && coupons(Math.round(money * 100)).stream()
                .noneMatch(c -> couponId.equals(c.get("couponID").getAsString()) && c.get("canUse").getAsInt() == 1)) {
            throw refuse(COUPON_UNUSABLE, "优惠券不可用");
        }
        Order o = new Order();
        o.id = "SO" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        o.orderNo = r.str("orderNo");
        o.payType = payType;
        o.money = r.str("money");
        o.couponId = couponId;
        orders.put(o.id, o);
        if (o.orderNo != null && !o.orderNo.isEmpty()) {
            orders.put(o.orderNo, o);
        }
        String scheme = payType == 1 ? "weixin" : "alipays";
        return obj("orderId", o.id, "payUrl", scheme + "://pay?order=" + o.id);
    }

    Order order(String orderNo) {
        Order o = orders.get(orderNo);
        refuseIf(o == null, UNKNOWN_ORDER, "订单不存在");
        return o;
    }

    String payPage(Req r) {
        StringBuilder sb = new StringBuilder("<ul>");
        r.p.keySet().forEach(k -> sb.append("<li>").append(esc(k)).append(": ").append(esc(r.str(k))).append("</li>"));
        sb.append("</ul>");
        String no = r.str("orderNo") != null ? r.str("orderNo") : r.str("order");
        if (no != null && !orders.containsKey(no) && r.str("money") != null) {
            // the web cashier opens an unpaid order for the game's bill
            Order o = new Order();
            o.id = o.orderNo = no;
            o.money = r.str("money");
            orders.put(no, o);
        }
        Order o = no == null ? null : orders.get(no);
        return sb + (o == null ? "" : "<p id=\"state\">" + (o.paid ? "已支付 " : "待支付 ") + esc(o.money) + "</p>");
    }

    Wallet wallet(int userId) { return wallets.computeIfAbsent(userId, k -> new Wallet()); }

    Object redpacket(String path, Req r) {
        Wallet w = wallet(accounts.me(r).id);
        boolean on = redPacketOn();
        switch (path) {
            case "redpacket/verify/isexist":
                return obj("isExist", on, "redpacketId", on ? 1 : 0, "walletAmount", yuan(w.cents));
            case "redpacket/main":
                return obj("walletAmount", yuan(w.cents), "rule", RULE, "canReceive", on && !w.received,
                        "receiveAmount", yuan(RECEIVE_CENTS));
            case "redpacket/wallet/receive":
                refuseIf(!on, NO_RED_PACKET, "当前没有红包活动");
                refuseIf(w.received, ALREADY_RECEIVED, "红包已领取");
                w.received = true;
                w.cents += RECEIVE_CENTS;
                w.records.add(0, record("领取红包", "+" + yuan(RECEIVE_CENTS)));
                return obj("walletAmount", yuan(w.cents), "receiveAmount", yuan(RECEIVE_CENTS));
            case "redpacket/wallet/record": return new ArrayList<>(w.records);
            case "redpacket/withdraw/record": return new ArrayList<>(w.withdrawals);
            case "redpacket/withdraw/template": return templates(w);
            case "redpacket/withdraw/main":
                return obj("walletAmount", yuan(w.cents), "rule", RULE, "withdrawAlipay", obj("account", w.alipay),
                        "withdrawWeChat", obj("account", w.wechat), "templates", templates(w));
            case "redpacket/withdraw": return withdraw(w, r);
            case "redpacket/bind/alipay":
                w.alipay = account(r, "alipayAccount", "alipay");
                return "";
            case "redpacket/bind/wechat":
                w.wechat = account(r, "wechatAccount", "wechat", "openId", "code");
                return "";
            default: throw notFound();
        }
    }

    private boolean redPacketOn() {
        JsonElement e = server.settings().get("redPacket");
        return e != null && e.getAsBoolean();
    }

    private static List<Map<String, Object>> templates(Wallet w) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int yuan : WITHDRAW_YUAN) {
            list.add(obj("amount", String.valueOf(yuan), "isValidity", yuan * 100L <= w.cents));
        }
        return list;
    }

    private static Object withdraw(Wallet w, Req r) {
        long cents = Math.round(r.num("amount") * 100);
        refuseIf(cents <= 0, BAD_PARAM, "提现金额不正确");
        refuseIf(cents > w.cents, LOW_BALANCE, "钱包余额不足");
        w.cents -= cents;
        Integer type = r.optInt("type");
        String title = "提现到" + (type != null && type == 2 ? "支付宝" : "微信");
        w.withdrawals.add(0, record(title, yuan(cents)));
        w.records.add(0, record(title, "-" + yuan(cents)));
        return (int) w.cents;
    }

    private static String account(Req r, String... keys) {
        String v = r.str("account");
        for (int i = 0; (v == null || v.isEmpty()) && i < keys.length; i++) {
            v = r.str(keys[i]);
        }
        refuseIf(v == null || v.isEmpty(), BAD_PARAM, "缺少参数：account");
        return v;
    }

    private static Map<String, Object> record(String title, String amount) {
        return obj("title", title, "amount", amount, "time", LocalDateTime.now().format(TIME));
    }

    static String yuan(long cents) { return String.format(Locale.ROOT, "%d.%02d", cents / 100, cents % 100); }
}
