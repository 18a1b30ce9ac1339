/*
 * Robolectric tests for the Bitchbird activity against StandInServer. They cover login and logout,
 * a full SMS payment, payment paths that must not reach the native game, a signed statistics
 * request, and queries, volume keys and message dialogs. setUp prepares the device and server,
 * clears the recorded native calls and runs the activity through its start-up. Checks on
 * background work come after Start.settle or Start.run.
 */
package com.norrovo.daibird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dravora.pay.log.PayHelper;
import com.norrovo.bitchbird.Bitchbird;
import com.norrovo.bitchbird.JniWpayHelper;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BitchbirdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<Bitchbird> controller;
    private Bitchbird bird;

    @Before
    public void setUp() throws Exception {
        server = Start.device();
        // NativeGame.calls is static, so it is cleared to keep one test's calls out of the next.
        NativeGame.calls.clear();
        controller = Robolectric.buildActivity(Bitchbird.class).setup();
        bird = controller.get();
        Start.settle();
    }

    @Test
    public void startLogsInAndDestroyLogsOut() throws Exception {
        // Takes the login whose key equals the number of logins, which with keys counting up from
        // 1 is the latest.
        Map<String, String> login = server.logins.get((long) server.logins.size());
        assertEquals(Start.IMSI, login.get("gameUserId"));
        assertEquals("0", login.get("loginType"));
        assertEquals(Start.IMSI, server.users.get(PayHelper.loadUserCode(app)));
        // Destroying the activity must log out, which the server marks on the same login entry as
        // logoutTime.
        controller.pause().stop().destroy();
        Start.settle();
        assertEquals(true, login.containsKey("logoutTime"));
    }

    @Test
    public void smsPaymentEndsInNativeSuccess() throws Exception {
        // Pay index 4 must sell 25 gems at 4.00 and report native id 804.
        JniWpayHelper.smspay(4);
        Start.run(bird);
        assertEquals(Arrays.asList("Bitchbird.nativePaySuccess(804, 0)"), NativeGame.calls);
        // The last key of the server's order map is taken as the newest order, which relies on the
        // map keeping insertion order.
        String orderNo = (String) server.orders.keySet().toArray()[server.orders.size() - 1];
        Map<String, String> order = server.orders.get(orderNo);
        // payResult "1" is PayResult.PAID.
        assertEquals(Arrays.asList("25颗宝石", "4.00", "1"),
                Arrays.asList(order.get("subject"), order.get("paid"), order.get("payResult")));
    }

    @Test
    public void payScreenClosedOrUnknownIndexSendsNoCallback() throws Exception {
        // Index 2 must start no pay screen at all.
        JniWpayHelper.smspay(2);
        Start.settle();
        assertNull(shadowOf(bird).getNextStartedActivityForResult());

        // Index 70 does start the pay screen; pressing Back there returns no data, which
        // PayResult.getFrom turns into CANCELLED, and the native game must hear nothing.
        JniWpayHelper.smspay(70);
        Start.settle();
        Intent pay = shadowOf(bird).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(Activity.class, pay).setup().get();
        screen.onBackPressed();
        // Passes the closed screen's result code and intent back, as onActivityResult would
        // receive them.
        shadowOf(bird).receiveResult(pay, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(Arrays.asList(), NativeGame.calls);
    }

    @Test
    public void chargeStatisticsGoesThroughTheHandler() throws Exception {
        // chargeid is static state that chargeStatistics reads, so it is set before the call.
        Bitchbird.chargeid = 7;
        JniWpayHelper.chargeStatistics();
        Start.settle();
        // The signature is the MD5 of IMSI, charge id and host joined with no separators, e.g.
        // IMSI + "7" + "game.example".
        String sign = Bitchbird.md5(Start.IMSI + 7 + "game.example");
        assertEquals("GET http://game.example/statistics.php?user=" + Start.IMSI + "&point=7&channel=official&sign="
                + sign, server.pages.get(server.pages.size() - 1));
    }

    @Test
    public void answersKeysAndMessages() throws Exception {
        assertEquals("official", Bitchbird.getChannel());
        assertEquals("Dai Bird", Bitchbird.getAppName());
        assertEquals(Start.IMSI, Bitchbird.getIMSI());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // After one volume-up press the music stream must read 1.
        bird.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A SHOW_MSG message carries its text in obj and must appear as an alert dialog's message.
        Message.obtain(bird.mHandler, Bitchbird.SHOW_MSG, "领取成功").sendToTarget();
        Start.settle();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("领取成功", message.getText().toString());
    }
}
