/*
 * Starts a new thread for each call, so the PayHelper login or logout runs in the background and
 * the caller returns at once without a result.
 */
package com.dravora.pay;

import android.content.Context;

import com.dravora.pay.log.PayHelper;

/**
 * Login and logout with the sync server, off the main thread.
 */
public class Log {
    public static void loginAsync(final Context context, final String gameUserId) {
        new Thread() {
            @Override
            public void run() {
                // Always sends the GAME_LOGIN login type.
                PayHelper.login(context, gameUserId, PayHelper.GAME_LOGIN);
            }
        }.start();
    }

    public static void logoutAsync(final Context context) {
        new Thread() {
            @Override
            public void run() {
                PayHelper.logout(context);
            }
        }.start();
    }
}
