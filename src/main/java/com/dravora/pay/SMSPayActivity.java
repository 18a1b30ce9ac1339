/*
 * Runs the two SMSPay steps in turn while a TextView shows the subject, price and a paying line.
 * The screen then finishes with RESULT_OK and the PayResult as an extra, whether the payment
 * succeeded or failed.
 */
package com.dravora.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The pay screen: sends the order's SMS and returns its PayResult (see SMSPay.startForResult).
 */
public class SMSPayActivity extends Activity {
    static final String ORDER = "order";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the Order that SMSPay.startForResult puts under ORDER.
        Order order = (Order) getIntent().getSerializableExtra(ORDER);
        TextView text = new TextView(this);
        text.setText(order.getSubject() + String.format(" ¥%.2f", order.getTotalFee()) + "\n正在支付...");
        setContentView(text);

        SMSPay.getSMSCmd(this, order, new SMSPayCallback<SMSCmd>() {
            @Override
            public void onResult(SMSCmd cmd) {
                // A null command means no order number was issued, so the screen closes as FAILED
                // and no SMS is sent.
                if (cmd == null) {
                    finishWith(new PayResult(PayResult.FAILED, "获取短信指令失败"));
                } else {
                    SMSPay.sendSMSCmd(SMSPayActivity.this, cmd, new SMSPayCallback<PayResult>() {
                        @Override
                        public void onResult(PayResult ret) {
                            finishWith(ret);
                        }
                    });
                }
            }
        });
    }

    private void finishWith(PayResult ret) {
        // RESULT_OK is set for failures too; callers read the outcome from PayResult.getFrom, not
        // from the result code.
        setResult(RESULT_OK, new Intent().putExtra(PayResult.EXTRA, ret));
        finish();
    }
}
