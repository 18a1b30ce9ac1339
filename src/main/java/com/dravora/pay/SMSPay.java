/*
 * Payment takes two steps in a set order. getSMSCmd asks PayHelper for an order number on a worker
 * thread and builds the SMS. sendSMSCmd sends that SMS, waits for the system's sent report,
 * reports the charge and returns a PayResult. Each result goes through post, and startForResult
 * runs both steps inside SMSPayActivity.
 */
package com.dravora.pay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.dravora.pay.log.PayHelper;
import com.dravora.pay.tool.PayTool;

import java.util.Locale;

/**
 * SMS payment: an order number from the sync server, an SMS that carries it, and the
 * charge reported back. Callbacks run on the main thread.
 */
public class SMSPay {
    /**
     * The sent-report Intent names this app's package, so the broadcast is delivered only to this
     * package.
     */
    static final String ACTION_SENT = "com.dravora.pay.SMS_SENT";

    /**
     * Gives the callback null where the sync server gives no order number.
     */
    public static void getSMSCmd(final Context context, final Order order, final SMSPayCallback<SMSCmd> callback) {
        // The order-number request runs on its own thread; only the callback returns to the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                String orderNo = PayHelper.getRmcOrderNo(context, PayTool.SMS, null, null,
                        order.getSubject(), order.getDescription(), order.getTotalFee(), null);
                SMSCmd cmd = null;
                // A reply that starts with "!" is treated like no reply, so e.g. "!error" also
                // gives the callback null.
                if (orderNo != null && !orderNo.startsWith("!")) {
                    // Changes the caller's Order in place, so the same object carries the number
                    // into sendSMSCmd and the charge report.
                    order.setOrderNo(orderNo);
                    // The SMS text is just the order number; the recipient comes from the
                    // SMS_NUMBER manifest meta-data.
                    cmd = new SMSCmd(order, getSmsNumber(context), orderNo);
                }
                post(callback, cmd);
            }
        }.start();
    }

    public static void sendSMSCmd(Context context, final SMSCmd cmd, final SMSPayCallback<PayResult> callback) {
        // The receiver is registered on the application context, so it still gets the report if
        // the calling Activity finishes first.
        final Context app = context.getApplicationContext();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregisters on the first report, so each send produces exactly one result.
                app.unregisterReceiver(this);
                // The broadcast result code is only readable during onReceive, so it is captured
                // before the thread starts; RESULT_OK gives PAID, and any other code gives FAILED
                // with the code in the message.
                final int code = getResultCode();
                new Thread() {
                    @Override
                    public void run() {
                        PayResult ret = code == Activity.RESULT_OK ? new PayResult(PayResult.PAID, null)
                                : new PayResult(PayResult.FAILED, "短信发送失败(" + code + ")");
                        Order order = cmd.order;
                        // Locale.US keeps '.' as the decimal point whatever the device locale,
                        // e.g. 4.0f gives "4.00". The charge is reported before the callback runs.
                        PayHelper.charge(app, null, order.getOrderNo(), order.getSubject(), order.getDescription(),
                                String.format(Locale.US, "%.2f", order.getTotalFee()), ret.getErrMsg(),
                                String.valueOf(PayTool.SMS), null, ret.getResult(), System.currentTimeMillis());
                        post(callback, ret);
                    }
                }.start();
            }
        }, new IntentFilter(ACTION_SENT));
        // The receiver is registered before the send, so the sent report cannot arrive before
        // anything is listening.
        PendingIntent sent = PendingIntent.getBroadcast(app, 0,
                new Intent(ACTION_SENT).setPackage(app.getPackageName()), 0);
        // No delivery intent is passed, so the result reflects only that the message left the
        // device, not that it arrived.
        SmsManager.getDefault().sendTextMessage(cmd.number, null, cmd.text, sent, null);
    }

    /**
     * Starts the pay screen, which returns its PayResult to onActivityResult with requestCode.
     * ctestoreRequestCode has no use in this version.
     */
    public static void startForResult(Activity activity, Order order, int requestCode, int ctestoreRequestCode) {
        activity.startActivityForResult(new Intent(activity, SMSPayActivity.class)
                .putExtra(SMSPayActivity.ORDER, order), requestCode);
    }

    /**
     * Reads SMS_NUMBER from this app's own manifest meta-data; a NameNotFoundException is rethrown
     * unchecked.
     */
    private static String getSmsNumber(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("SMS_NUMBER");
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A Handler on the main looper lets worker threads call this; the result is passed on as is,
     * null included.
     */
    private static <T> void post(final SMSPayCallback<T> callback, final T result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
