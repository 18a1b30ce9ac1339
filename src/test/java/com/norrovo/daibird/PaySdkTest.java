package com.norrovo.daibird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.dravora.pay.Order;
import com.dravora.pay.PayResult;
import com.dravora.pay.SMSCmd;
import com.dravora.pay.SMSPay;
import com.dravora.pay.log.PayHelper;
import com.dravora.pay.tool.DataBaseOperator;
import com.dravora.pay.tool.PayTool;
import com.dravora.pay.tool.SPManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    /**
     * The Robolectric application, used as the Context for every SDK call and system service
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ShadowTelephonyManager tm;

    @Before
    public void setUp() throws Exception {
        server = Start.device();
        // The TelephonyManager shadow lets a test change SIM values after device has set them.
        tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void phoneNumberRules() {
        // Expects valid to reduce "+86 13800138000" to its 11 digits and to reject "12345" with
        // null.
        assertEquals("13800138000", PayHelper.valid("+86 13800138000"));
        assertNull(PayHelper.valid("12345"));
        // Nothing is saved yet and the shadow has no line-1 number, so null is expected. A saved
        // number is returned next, and once the SIM reports a line-1 number, that number wins over
        // the saved one.
        assertNull(PayHelper.loadUserPhone(app));
        PayHelper.savePhoneNumber(app, "13900139000");
        assertEquals("13900139000", PayHelper.loadUserPhone(app));
        tm.setLine1Number("+8613800138000");
        assertEquals("13800138000", PayHelper.loadUserPhone(app));
    }

    @Test
    public void operatorAndNetworkRules() {
        // Start.device set operator 46000, which is expected to count as China Mobile. 46001 is
        // not, and an absent SIM gives no operator at all.
        assertTrue(PayHelper.isChinaMobile(app));
        tm.setSimOperator("46001");
        assertFalse(PayHelper.isChinaMobile(app));
        tm.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(PayHelper.simReady(app));
        assertNull(PayHelper.getOperator(app));
        assertFalse(PayHelper.isChinaMobile(app));

        // detect is expected to follow the active network: Robolectric's default connectivity has
        // one, and setting it to null makes detect false.
        assertTrue(PayHelper.detect(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(PayHelper.detect(app));
    }

    @Test
    public void syncServerLoginOrdersAndCharges() {
        assertFalse(PayHelper.logout(app));
        assertTrue(PayHelper.login(app, "player1", PayHelper.PAY_LOGIN));
        String usercode = PayHelper.loadUserCode(app);
        assertTrue(PayHelper.login(app, "player1", PayHelper.PAY_LOGIN));
        assertEquals(usercode, PayHelper.loadUserCode(app));
        assertTrue(PayHelper.logout(app));
        assertFalse(PayHelper.logout(app));

        assertEquals("!paid must be more than 0",
                PayHelper.getRmcOrderNo(app, PayTool.SMS, "player1", null, "复活", "复活", 0f, null));
        // With 4 the server files the order under a number such as R10001 and stores the request's
        // parameters, so the stored usercode must be the one the login got.
        String orderNo = PayHelper.getRmcOrderNo(app, PayTool.SMS, "player1", null, "复活", "复活", 4f, null);
        assertEquals(usercode, server.orders.get(orderNo).get("usercode"));
        assertTrue(PayHelper.charge(app, "player1", orderNo, "复活", "复活", "4.00", null, "9", null, 1, 1L));
        assertFalse(PayHelper.charge(app, "player1", "NO_SUCH", "复活", "复活", "4.00", null, "9", null, 1, 1L));
    }

    @Test
    public void ordersKeptListedThreeAtMostUpdatedAndRemoved() {
        // Four orders go in, but getOrders is expected to list only three, with R1 first.
        DataBaseOperator db = new DataBaseOperator(app);
        for (int i = 1; i <= 4; i++) {
            Order order = new Order();
            order.setOrderNo("R" + i);
            order.setTotalFee(i);
            db.insertOrder(order);
        }
        List<Order> orders = db.getOrders();
        assertEquals(3, orders.size());
        Order first = orders.get(0);
        assertEquals("R1", first.getOrderNo());
        assertEquals(1f, first.getTotalFee(), 0f);

        // The row is addressed by getId. The stored fee is expected to become 150 / 100 = 1.5, and
        // retimes 2.
        db.updateOrderByOrderNO(first.getId(), 150f, 2);
        first = db.getOrders().get(0);
        assertEquals(1.5f, first.getTotalFee(), 0f);
        assertEquals(2, first.getRetimes());
        // Once R1 is removed, R2 is expected to lead the list.
        db.removeOrder(first.getId());
        assertEquals("R2", db.getOrders().get(0).getOrderNo());
    }

    @Test
    public void preferencesByFileAndByCurrentFile() {
        // With no current file set, the two-argument getString reads a file where k is absent.
        // Once the current file is pay, the short forms read from and write to pay.
        SPManager sp = SPManager.getInstance(app);
        assertEquals("none", sp.getString("k", "none"));
        sp.setString("pay", "k", "v");
        assertEquals("v", sp.getString("pay", "k", "none"));
        sp.setCurrentFileName("pay");
        assertEquals("v", sp.getString("k", "none"));
        // setLong without a file name writes to the current file, so the three-argument getLong
        // finds it in pay.
        sp.setLong("t", 5L);
        assertEquals(Long.valueOf(5L), sp.getLong("pay", "t", 0L));
    }

    @Test
    public void smsPayOnItsOwnReportsFailedSms() throws Exception {
        // Gathers each callback value in order: index 0 is the command for the order without a
        // fee, 1 is the command for the order with a fee of 4, and 2 is the PayResult of sending
        // it.
        List<Object> results = new ArrayList<Object>();
        Order order = new Order();
        order.setSubject("复活");
        order.setDescription("复活");
        // With no total fee set, the callback is expected to hand back null.
        SMSPay.getSMSCmd(app, order, results::add);
        Start.settle();
        assertEquals(Arrays.asList((Object) null), results);

        order.setTotalFee(4f);
        SMSPay.getSMSCmd(app, order, results::add);
        Start.settle();
        // Robolectric's SmsManager shadow only records the text. The test expects the order number
        // to be sent to 10690000.
        SMSPay.sendSMSCmd(app, (SMSCmd) results.get(1), results::add);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(Arrays.asList("10690000", order.getOrderNo()), Arrays.asList(sms.getDestinationAddress(), sms.getText()));
        // Nothing really sends the SMS, so the test fires the saved sent intent itself with
        // RESULT_ERROR_NO_SERVICE, as a radio would report a failed send.
        app.sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null,
                SmsManager.RESULT_ERROR_NO_SERVICE, null, null);
        Start.settle();
        PayResult ret = (PayResult) results.get(2);
        assertEquals(PayResult.FAILED, ret.getResult());
        // The failure is expected to reach the server's notify as payResult 2, with the
        // PayResult's errMsg as failedReason, merged into the order's stored parameters.
        Map<String, String> reported = server.orders.get(order.getOrderNo());
        assertEquals(Arrays.asList("2", ret.getErrMsg()), Arrays.asList(reported.get("payResult"), reported.get("failedReason")));
    }
}
