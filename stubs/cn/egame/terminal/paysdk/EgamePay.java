/*
 * Stand-in for the EGame (China Telecom) billing SDK, which cannot be had here:
 * every payment answers unpaid, through payFailed with an error code.
 */
package cn.egame.terminal.paysdk;

import android.content.Context;

import java.util.Map;

public class EgamePay {
    public static final int NOT_PAID = -100;

    public static void init(Context context) {
    }

    public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
        listener.payFailed(params, NOT_PAID);
    }
}
