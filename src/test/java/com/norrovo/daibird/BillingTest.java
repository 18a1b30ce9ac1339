/*
 * Robolectric tests for the two billing wrappers. Each IPayListener callback is recorded as a word
 * in answers, so the tests can check which callbacks arrived and in what order.
 */
package com.norrovo.daibird;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.yi.pay.egame.EGamePay;
import com.yi.pay.unipay.PayResultListener;
import com.yi.pay.unipay.YiUnipay;
import com.yi.protocol.IPayListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance per method, so each test starts with an empty list.
     */
    private final List<String> answers = new ArrayList<String>();
    private final IPayListener listener = new IPayListener() {
        @Override
        public void onPaySucceed() {
            answers.add("succeed");
        }

        @Override
        public void onPayFailed() {
            answers.add("failed");
        }

        @Override
        public void onPayCancel() {
            answers.add("cancel");
        }
    };

    @Test
    public void eGameUnpaidShowsToastAndFails() {
        EGamePay.init(app, listener);
        // With nothing paid, the wrapper must show a toast carrying code -100 and report exactly
        // one failure.
        EGamePay.pay("TOOL_1");
        assertEquals("支付失败：-100", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("failed"), answers);
    }

    @Test
    public void unipayAnswersReachListenerByFlag() {
        YiUnipay.init(app, listener, "appid", "cpcode", "cpid", "company", "tel", "app", "uid");
        YiUnipay.pay("vac1", "custom1", "props", "6");
        // Status codes go straight to the listener: 9 gives failed, 3 gives succeed and 7 gives
        // cancel, in the asserted order.
        PayResultListener results = new PayResultListener(listener);
        results.PayResult("vac1", 9, "");
        results.PayResult("vac1", 3, "");
        results.PayResult("vac1", 7, "");
        assertEquals(Arrays.asList("failed", "succeed", "cancel"), answers);
    }
}
