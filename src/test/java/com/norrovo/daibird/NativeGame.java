/*
 * Robolectric shadows stand in for the static pay callbacks that Main and Bitchbird hand to the
 * native game. Each call is appended to the shared calls list as readable text, such as
 * "Main.nativePaySuccess(3, 1)", and Start's report prints the list at shutdown.
 */
package com.norrovo.daibird;

import com.norrovo.bitchbird.Bitchbird;
import com.yi.daibird.Main;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The native game's side of the callbacks: records each call, in order.
 */
public class NativeGame {
    /**
     * Static and never cleared here, so it holds the calls of both shadows for the whole run, in
     * call order.
     */
    public static final List<String> calls = new ArrayList<String>();

    @Implements(value = Main.class, isInAndroidSdk = false)
    public static class ShadowMain extends ShadowActivity {
        @Implementation
        protected static void nativePaySuccess(int chargeId, int source) {
            calls.add("Main.nativePaySuccess(" + chargeId + ", " + source + ")");
        }

        @Implementation
        protected static void nativePayFailed(int chargeId, int source) {
            calls.add("Main.nativePayFailed(" + chargeId + ", " + source + ")");
        }
    }

    @Implements(value = Bitchbird.class, isInAndroidSdk = false)
    public static class ShadowBitchbird extends ShadowActivity {
        @Implementation
        protected static void nativePaySuccess(int payId, int source) {
            calls.add("Bitchbird.nativePaySuccess(" + payId + ", " + source + ")");
        }
    }
}
