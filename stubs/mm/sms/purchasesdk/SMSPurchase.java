/*
 * Stand-in for the MM SMS billing SDK, which cannot be had here. Init reports finished;
 * every order answers unpaid. The real SDK answers 1001 for a paid order.
 */
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 1001;
    public static final int NOT_PAID = 1201;

    private static final SMSPurchase instance = new SMSPurchase();

    public static SMSPurchase getInstance() {
        return instance;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void smsInit(Context context, OnSMSPurchaseListener listener) {
        listener.onInitFinish(INIT_OK);
    }

    public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
        HashMap<String, String> info = new HashMap<String, String>();
        info.put("Paycode", paycode);
        listener.onBillingFinish(NOT_PAID, info);
    }

    public static String getReason(int code) {
        switch (code) {
        case INIT_OK:
            return "初始化成功";
        case ORDER_OK:
            return "订购成功";
        default:
            return "未付费 (" + code + ")";
        }
    }
}
