/*
 * Stand-in for the Unipay (China Unicom) billing SDK, which cannot be had here:
 * every payment answers unpaid, flag 2 with a reason.
 */
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {
    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, String desc);
    }

    private static final Utils instance = new Utils();

    public static Utils getInstances() {
        return instance;
    }

    public void init(Context context, String appid, String cpCode, String cpid, String companyName,
            String telephone, String appName, String uid, UnipayPayResultListener listener) {
    }

    public void setBaseInfo(Context context, boolean otherPays, boolean online, String url) {
    }

    public void pay(Context context, String vaccode, String customcode, String props, String money,
            String orderId, UnipayPayResultListener listener) {
        listener.PayResult(vaccode, 2, "未付费");
    }
}
