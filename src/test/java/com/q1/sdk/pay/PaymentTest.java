/*
 * Drives the in-game payment flow under Robolectric. A game-side "__pay" call opens the coupon
 * screen, its confirm button opens the web cashier page, and that page's JavaScript bridge reports
 * the outcome back to the game. setUp logs a fresh account in before each test and clears the
 * advertiser's events, so purchase checks see only this test's events. The helpers must run in
 * order: pay builds the coupon screen, payPage builds the cashier page and keeps it in lastPage,
 * and afterTitle reads from that kept page. Outcomes are checked through the engine's "__pay"
 * replies, the server's order state and the advertiser's events.
 */
package com.q1.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;
import android.widget.TextView;

import com.q1.common.http.helper.HttpHelper;
import com.q1.sdk.Advertiser;
import com.q1.sdk.R;
import com.q1.sdk.free.CouponPayActivity;
import com.q1.sdk.free.DefaultJsObject;
import com.q1.sdk.free.FreeActivity;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Order template with two %s slots: the first takes the amount and the second the bill number.
     * For example, pay("6", "bill-cancel") yields "pay":"6" and "billNo":"bill-cancel", and every
     * other field stays fixed.
     */
    private static final String PAY = "{\"serverId\":3,\"pay\":\"%s\",\"userId\":\"role9\",\"billNo\":\"%s\","
            + "\"itemId\":1,\"num\":1,\"name\":\"钻石\",\"orderSign\":\"sign\",\"orderItem\":\"gem\"}";
    private TestApp app;
    /**
     * Set by payPage so that afterTitle can reach the web view of the most recent cashier page. It
     * is null until payPage has run once.
     */
    private FreeActivity lastPage;

    @Before
    public void setUp() {
        app = new TestApp().startAndAskLogin();
        // The suffix is the nanosecond clock modulo one million, so it has at most six digits.
        // This makes a clash with an account left by another test unlikely, though not impossible.
        String name = "payer" + System.nanoTime() % 1000000;
        TestServer.get().createAccount(name, "pass1234", null);
        app.login(name, "pass1234");
        Advertiser.getInstance().clearEvents();
    }

    /**
     * Sends the order from the game side and requires the next started activity to be the coupon
     * screen, then builds that screen from the intent. It returns only after the price view holds
     * a dot, which means the coupon answer has been shown as a decimal price, so callers can
     * assert on prices at once.
     */
    private CouponPayActivity pay(String amount, String billNo) {
        app.engine.callFromGame("__pay", String.format(PAY, amount, billNo));
        Intent intent = shadowOf(app.main).getNextStartedActivity();
        assertEquals(CouponPayActivity.class.getName(), intent.getComponent().getClassName());
        CouponPayActivity screen = Robolectric.buildActivity(CouponPayActivity.class, intent).setup().get();
        TestServer.await(() -> ((TextView) screen.findViewById(R.id.tv_price)).getText().toString().contains("."));
        return screen;
    }

    /**
     * Advances the main looper by 600 ms before clicking confirm, so work the coupon screen posted
     * with a delay runs first. The web view client is then told the page finished at pageUrl, or
     * at the URL actually loaded when pageUrl is null. Passing another host is how a test makes a
     * page look foreign. The method returns the object registered as the "android" JavaScript
     * interface.
     */
    private DefaultJsObject payPage(CouponPayActivity screen, String pageUrl) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        screen.findViewById(R.id.btn_confirm_pay).performClick();
        Intent intent = shadowOf(app.main).getNextStartedActivity();
        assertTrue(intent.getStringExtra("q1_free_url").startsWith("https://mpay.sdk-vendor.example/pay?"));
        FreeActivity page = Robolectric.buildActivity(FreeActivity.class, intent).setup().get();
        lastPage = page;
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.web_free));
        web.getWebViewClient().onPageFinished(page.findViewById(R.id.web_free),
                pageUrl == null ? web.getLastLoadedUrl() : pageUrl);
        return (DefaultJsObject) web.getJavascriptInterface("android");
    }

    /**
     * Fires a title event on the last cashier page and returns the URL loaded afterwards. That URL
     * shows whether the client injected a javascript: URL in answer to the title.
     */
    private String afterTitle() {
        ShadowWebView web = shadowOf((WebView) lastPage.findViewById(R.id.web_free));
        web.getWebChromeClient().onReceivedTitle(null, "t");
        return web.getLastLoadedUrl();
    }

    @Test
    public void theLargestUsableCouponIsPreselectedAndClosingThePageCancelsAndClosesIt() {
        CouponPayActivity screen = pay("6", "bill-cancel");
        // The order of 6 is shown as 5.0 to pay, so a coupon of 1 was applied, while the order
        // price line keeps the amount as sent.
        assertEquals("￥5.0", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("￥6", ((TextView) screen.findViewById(R.id.tv_order_price)).getText().toString());
        // Closing through the bridge sends code -1 to the game and finishes the coupon screen. The
        // reply arrives asynchronously, hence the await.
        payPage(screen, null).close();
        TestServer.await(() -> !app.engine.sentTo("__pay").isEmpty());
        assertEquals("[{\"code\":-1}]", app.engine.sentTo("__pay").toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidOrderSucceedsOnlyFromThePaymentHost() {
        CouponPayActivity screen = pay("100", "bill-paid");
        // Here 100 becomes 90.0, so the preselected coupon takes 10 off.
        assertEquals("￥90.0", ((TextView) screen.findViewById(R.id.tv_price)).getText().toString());
        // A page reported as finished on another host gets a bridge whose uppay returns 0, and its
        // title event loads no javascript: URL.
        DefaultJsObject elsewhere = payPage(screen, "https://elsewhere.example/pay");
        assertEquals(0, elsewhere.uppay("{}"));
        assertFalse(afterTitle().startsWith("javascript:"));

        DefaultJsObject page = payPage(screen, null);
        // the page as the browser would fetch it: the cashier opens the order, unpaid
        String url = shadowOf((WebView) lastPage.findViewById(R.id.web_free)).getLastLoadedUrl();
        // Fetching the cashier URL directly confirms the order is still shown unpaid before the
        // server marks it paid.
        assertTrue(HttpHelper.getInstance().request(url, new HashMap<>(), "get").getBody().contains("待支付"));
        assertTrue(afterTitle().startsWith("javascript:var uuid"));
        // Only after the server marks the bill paid does uppay on the payment-host page return 1.
        // The game then gets code 0, and the advertiser records a purchase of 100.0.
        TestServer.get().markPaid("bill-paid");
        assertTrue(TestServer.get().isPaid("bill-paid"));
        assertEquals(1, page.uppay("{}"));
        TestServer.await(() -> !app.engine.sentTo("__pay").isEmpty());
        assertEquals("[{\"code\":0}]", app.engine.sentTo("__pay").toString());
        assertTrue(Advertiser.getInstance().getEvents().contains("purchase:100.0"));
    }

    @Test
    public void withThePaymentAppAnOrderIsMadeAndItsLinkOpened() throws Exception {
        // Registers an activity that handles VIEW intents with the payment app's URL scheme, so
        // the SDK sees the app as installed and can start its link.
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        shadowOf(app.main.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.main.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        // the coupon is gone by the order: the refused order refreshes the list
        CouponPayActivity gone = pay("6", "bill-gone");
        // With an empty coupon list on the server, the refused order makes the screen reload its
        // coupons and show the no-coupon text. The default settings are restored before the next
        // order.
        TestApp.settings("\"coupons\": []");
        gone.findViewById(R.id.btn_confirm_pay).performClick();
        TestServer.await(() -> app.main.getString(R.string.q1_not_coupon).equals(
                ((TextView) gone.findViewById(R.id.tv_coupon_use)).getText().toString()));
        TestApp.defaultSettings();

        CouponPayActivity screen = pay("6", "bill-app");
        screen.findViewById(R.id.btn_confirm_pay).performClick();
        // no coupon is picked before the order's answer comes
        screen.findViewById(R.id.rv_coupon_use).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_not_use).performClick();
        TestServer.await(() -> {
            Intent next = shadowOf(app.main).peekNextStartedActivity();
            return next != null && String.valueOf(next.getData()).startsWith("weixin://pay?order=");
        });
    }

    @Test
    public void aSpecialChannelWithoutTheAppShowsItsTipAndOrdersNothing() {
        // Sets the channel name meta-data to the special channel's name. With no payment app
        // registered, confirming only shows the missing-app toast, and no activity is started.
        shadowOf(app.main.getPackageManager()).getInternalMutablePackageInfo(app.main.getPackageName())
                .applicationInfo.metaData.putString("Q1_CHANNEL_NAME", app.main.getString(R.string.q1_qy_name));
        CouponPayActivity screen = pay("6", "bill-channel");
        screen.findViewById(R.id.btn_confirm_pay).performClick();
        assertEquals(app.main.getString(R.string.q1_not_check_wechat), TestApp.toast());
        assertNull(shadowOf(app.main).getNextStartedActivity());
    }

    @Test
    public void aPayCallMissingAKeyFails() {
        // This JSON carries only serverId and pay, none of the other keys PAY has. The game gets
        // code -1 and no screen starts, checked after the logout calls that follow.
        app.engine.callFromGame("__pay", "{\"serverId\":3,\"pay\":\"6\"}");
        com.q1.sdk.manager.SdkManager.getLoginManager().logout();
        app.engine.callFromGame("__logout", "");
        assertNull(shadowOf(app.main).getNextStartedActivity());
        assertEquals("[{\"code\":-1}]", app.engine.sentTo("__pay").toString());
    }
}
