/*
 * Tests the red packet wallet dialogs. setUp turns the red packet setting on, logs a fresh account
 * in, and waits until the SDK has stored that a red packet exists. The tests open dialogs through
 * the SDK router and drive them by clicks. They read text and list sizes from whichever dialog is
 * on top, and check the stored preferences and the server-side wallet. tearDown restores the
 * default settings so the red packet flag does not carry into other test classes.
 */
package com.q1.sdk.redpacket;

import static com.q1.test.TestApp.click;
import static com.q1.test.TestApp.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.dialog.LoginDialog;
import com.q1.sdk.dialog.RedPacketRuleDialog;
import com.q1.sdk.dialog.WalletDetailsDialog;
import com.q1.sdk.dialog.WithdrawDialog;
import com.q1.sdk.dialog.WithdrawRecordDialog;
import com.q1.sdk.entity.redpacket.WalletWayEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.test.TestApp;
import com.q1.test.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * Id returned by createAccount. It is checked against the withdraw dialog's shown id ("wx_"
     * plus this number) and used to read the server-side wallet amount.
     */
    private int userId;

    @Before
    public void setUp() throws Exception {
        TestApp.settings("\"redPacket\": true");
        TestApp app = new TestApp().startAndAskLogin();
        String name = "wallet" + System.nanoTime() % 1000000;
        userId = TestServer.get().createAccount(name, "pass1234", null);
        app.login(name, "pass1234");
        // Waiting here ensures the red packet check after login has finished before any test opens
        // the entry dialog.
        TestServer.await(() -> SpUtils.getBoolean("q1_redpacket_isexist", false));
    }

    @After
    public void tearDown() {
        TestApp.defaultSettings();
    }

    /**
     * Both helpers read the dialog on top at call time, so they are only meaningful after
     * waitForDialog has seen the expected dialog.
     */
    private static String text(int id) {
        return ((TextView) TestApp.topDialog().findViewById(id)).getText().toString();
    }

    private static int items(int id) {
        return ((RecyclerView) TestApp.topDialog().findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void theEntryReceivesARedPacketAndLeadsToDetailsRecordsAndRules() {
        // Login stored red packet id 1. Before anything is received, the wallet details dialog
        // shows its empty view.
        assertEquals(1, SpUtils.getInt("q1_redpacket_id", -1));
        SdkManager.getRouter().showWalletDetailsDialog();
        waitForDialog(WalletDetailsDialog.class);
        TestServer.await(() -> TestApp.topDialog().findViewById(R.id.tv_null).isShown());

        SdkManager.getRouter().showRedPacketEntry();
        waitForDialog(LoginDialog.class);
        TestServer.await(() -> text(R.id.tv_wallet_amount).contains("0.00"));
        // Receiving moves the shown wallet from 0.00 to 2.00, and the same "2.00" is kept in
        // preferences, which the withdraw dialog reads later.
        click(R.id.btn_receive);
        TestServer.await(() -> text(R.id.tv_wallet_amount).contains("2.00"));
        assertEquals("2.00", SpUtils.getString("q1_wallet_amount"));

        click(R.id.tv_wallet_details);
        waitForDialog(WalletDetailsDialog.class);
        TestServer.await(() -> items(R.id.wallet_recycler) == 1);
        click(R.id.iv_back);
        waitForDialog(LoginDialog.class);
        click(R.id.tv_redpacket_rule);
        waitForDialog(RedPacketRuleDialog.class);
        assertFalse(text(R.id.tv_rule).isEmpty());
    }

    @Test
    public void aWithdrawalWithinTheWalletIsMadeAndRecorded() {
        SdkManager.getRouter().showRedPacketEntry();
        waitForDialog(LoginDialog.class);
        TestServer.await(() -> TestApp.topDialog().findViewById(R.id.btn_receive).isShown());
        click(R.id.btn_receive);
        TestServer.await(() -> "2.00".equals(SpUtils.getString("q1_wallet_amount")));

        click(R.id.btn_withdraw_wx);
        WithdrawDialog withdraw = waitForDialog(WithdrawDialog.class);
        assertEquals("wx_" + userId, text(R.id.tv_id));
        // The withdraw dialog loads four amounts from the server. The submit view starts
        // clickable.
        TestServer.await(() -> items(R.id.recycler) == 4);
        View submit = withdraw.findViewById(R.id.tv_tx);
        assertTrue(submit.isClickable());
        RecyclerView grid = withdraw.findViewById(R.id.recycler);
        // Measuring and laying the grid out at 600 by 600 makes the RecyclerView bind its view
        // holders. Without this, findViewHolderForAdapterPosition finds none to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 600);
        // Choosing the second amount disables submit, and choosing the first enables it again
        // before submitting.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(submit.isClickable());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        submit.performClick();
        // Done once the server wallet for the user reads 100 and the dialog has closed.
        TestServer.await(() -> TestServer.get().walletAmount(userId) == 100 && !withdraw.isShowing());

        SdkManager.getRouter().showWithdrawRecordDialog();
        waitForDialog(WithdrawRecordDialog.class);
        TestServer.await(() -> items(R.id.rv_withdraw_record) == 1);

        // without a wallet amount kept an amount can be tapped, and nothing withdrawn
        SpUtils.putString("q1_wallet_amount", "");
        SdkManager.getRouter().showWalletWay(2, new WalletWayEntity());
        grid = waitForDialog(WithdrawDialog.class).findViewById(R.id.recycler);
        TestServer.await(() -> items(R.id.recycler) == 4);
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 600);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(TestApp.topDialog().findViewById(R.id.tv_tx).isClickable());

        // without a red packet id no template is asked for
        SpUtils.putInt("q1_redpacket_id", -1);
        SdkManager.getRouter().showWalletWay(2, new WalletWayEntity());
        waitForDialog(WithdrawDialog.class);
        // Waits a fixed 1.5 s by polling the clock, so any late template answer would have arrived
        // before the list is found empty.
        long end = System.currentTimeMillis() + 1500;
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals(0, items(R.id.recycler));
    }
}
