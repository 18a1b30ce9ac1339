/*
 * Robolectric tests for the Main activity and its static calls from the native game. They cover
 * start-up analytics, the reminder service, MM SMS payment through a shadow, answers to native
 * queries, the music and carrier checks, signed ranking and statistics requests, web pages,
 * sharing, analytics forwarding, the reminder alarm and exit. DCAgent.told and NativeGame.calls
 * record calls as strings and are cleared in setUp. StandInServer records each page request, and
 * tests compare its last entry.
 */
package com.norrovo.daibird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dataeye.DCAgent;
import com.yi.common.Func;
import com.yi.daibird.Main;
import com.yi.daibird.Payment;
import com.yi.daibird.Statistics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The channel the app reports; it appears in analytics init, in signatures and in request
     * parameters.
     */
    private static final String CHANNEL = "MM_CHANNEL_PLACEHOLDER";

    /** The MM SDK answering paid, as only a test may make it. */
    @Implements(value = SMSPurchase.class, isInAndroidSdk = false)
    public static class PaidSMSPurchase {
        /**
         * Static, so the test can read the code the game passed once the pay call returns.
         */
        static String paycode;

        /**
         * Makes getInstance build a new SMSPurchase on each call.
         */
        @Implementation
        protected static SMSPurchase getInstance() {
            return new SMSPurchase();
        }

        /**
         * Answers at once with ORDER_OK and a fixed trade id, so the game's success path runs
         * inside the pay call itself.
         */
        @Implementation
        protected void smsOrder(Context context, String code, OnSMSPurchaseListener listener) {
            paycode = code;
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("Paycode", code);
            info.put("TradeID", "T0001");
            listener.onBillingFinish(SMSPurchase.ORDER_OK, info);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() throws Exception {
        server = Start.device();
        NativeGame.calls.clear();
        // told is static, so it is cleared before the activity is built and records the start-up
        // calls.
        DCAgent.told.clear();
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
    }

    @Test
    public void startSetsUpAnalyticsReminderAndGameView() {
        // Start-up must record exactly two calls: init with the app id and channel, then resume.
        assertEquals(Arrays.asList("[initConfig, DC_APPID_PLACEHOLDER, " + CHANNEL + "]", "[onResume]"), DCAgent.told);
        assertTrue(shadowOf(main).getContentView() instanceof Cocos2dxGLSurfaceView);
        // Start-up must start NotificationService, which schedules the daily reminder.
        assertEquals("com.yi.daibird.notification.NotificationService",
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.pause();
        // Index 2, because the two start-up entries come first.
        assertEquals("[onPause]", DCAgent.told.get(2));
    }

    @Test
    @Config(shadows = PaidSMSPurchase.class)
    public void paidOrderReachesGameWithEventsByGoodsAndCarrier() throws Exception {
        // Pay index 1 is egt_diamond2, the second EGoodsType constant, and the expected events are
        // named after it.
        Payment.pay(1);
        Start.settle();
        assertEquals("30000820545922", PaidSMSPurchase.paycode);
        // 801 here and 804 for index 4 in BitchbirdTest both equal 800 plus the pay index.
        assertEquals(Arrays.asList("Main.nativePaySuccess(801, 0)"), NativeGame.calls);
        // containsAll rather than equality, since other events may come between these.
        assertTrue(DCAgent.told.containsAll(Arrays.asList("[onEvent, charge_open_egt_diamond2]",
                "[onEvent, charge_succeed_egt_diamond2]", "[onEvent, charge_succeed_telecom_yidong]")));
    }

    @Test
    public void unpaidOrderSendsNoCallback() throws Exception {
        // Index 16 is egt_roulette, the last constant. Without the paying shadow no native call
        // must follow, and told.get(2) is the first entry after the two start-up ones.
        Payment.pay(16);
        Start.settle();
        assertEquals(Arrays.asList(), NativeGame.calls);
        assertEquals("[onEvent, charge_open_egt_roulette]", DCAgent.told.get(2));
    }

    @Test
    public void answersToTheNativeGame() {
        assertTrue(Main.isLogin());
        assertEquals("Dai Bird", Main.getAppName());
        assertEquals("Norrovo", Main.getPublisher());
        assertEquals("30820122a0030201", Main.getSignature());
        assertEquals(CHANNEL, Main.getChannel());
        assertSame(main, Main.getInstance());
        assertEquals("1.0", Main.getVersionName());
        assertEquals(1, Main.getVersionCode());
        assertEquals(Start.IMSI, Main.getIMSI());
        // md5 returns lowercase hex; this is the standard MD5 test vector for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Main.md5("abc"));
    }

    @Test
    public void musicFollowsTheGamesSoundSetting() {
        assertTrue(Main.isMusicEnabled());
        // Writes to the cocos2d-x preference file that isMusicEnabled reads; before the write it
        // reads true.
        app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("is_opened_sound", false).commit();
        assertFalse(Main.isMusicEnabled());
    }

    @Test
    public void carrierFollowsTheSimOperator() {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // One operator code for each carrier branch of Func.getTelecommunication, plus a code that
        // matches none of them and must give "".
        String[][] cases = {{"46002", "yidong"}, {"46001", "liantong"}, {"46003", "dianxin"}, {"310260", ""}};
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            // The operator code is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], Func.getTelecommunication(app));
        }
    }

    @Test
    public void rankingPostsSignedScoreToGameServer() throws Exception {
        // history 80 is below score 120, yet the request and its signature carry 120 for both.
        Main.ranking(120, 80, "pw");
        Start.run(main);
        // The signature input is IMSI, score, history, channel and the password joined with no
        // separators.
        String sign = Main.md5(Start.IMSI + 120 + 120 + CHANNEL + "pw");
        assertEquals("POST http://game-server.example/service.php user=" + Start.IMSI
                + "&score=120&history=120&version=1.0&channel=" + CHANNEL + "&sign=" + sign,
                server.pages.get(server.pages.size() - 1));
        assertTrue(DCAgent.told.contains("[onEvent, event_ranking]"));
    }

    @Test
    public void webPagesOpenInWebWindowOrBrowser() throws Exception {
        // openwebDefault hands the URL to the browser through ACTION_VIEW; openWeb instead opens
        // WebWindow in the app, which is checked through the last activity Start.run returns.
        Main.openwebDefault("http://game-site.example/new");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://game-site.example/new", browser.getDataString());
        Main.openWeb("http://game-site.example/");
        List<android.app.Activity> started = Start.run(main);
        WebView web = (WebView) shadowOf(started.get(started.size() - 1)).getContentView();
        assertEquals("http://game-site.example/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void shareGoesToWeChatWhichTheDeviceLacks() {
        // Sharing targets the com.tencent.mm package; resolveActivity returning null shows the
        // test device has no such app, so only the intent itself is checked.
        Main.wxshare(1);
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getComponent().getPackageName());
        assertEquals(null, app.getPackageManager().resolveActivity(wechat, 0));
    }

    @Test
    public void chargeStatisticsSendsSignedGet() throws Exception {
        // The pay index is stored and sent as point, here 5, signed as md5(IMSI + 5 + host).
        Payment.pay(5);
        Main.chargeStatistics();
        Start.settle();
        String sign = Main.md5(Start.IMSI + 5 + "game-server.example");
        assertEquals("GET http://game-server.example/statistics.php?user=" + Start.IMSI + "&point=5&channel="
                + CHANNEL + "&sign=" + sign, server.pages.get(server.pages.size() - 1));
    }

    @Test
    public void analyticsFromTheGameReachTheSdk() {
        // Cleared so that only the calls below are compared.
        DCAgent.told.clear();
        Statistics.levelEvent("3", "begin");
        Statistics.pay(6.0, 60, 1);
        Statistics.setCoinNum(100, "gem");
        // buy reaches itemBuy with type 消耗品 and currency 宝石, and its cost 6.0 arrives as 6; use
        // sends the same type with an empty reason.
        Statistics.buy("bomb", 2, 6.0);
        Statistics.itemGet("bomb", "prop", 1, "gift");
        Statistics.use("bomb", 1, 6.0);
        Statistics.onEvent("e1");
        assertEquals(Arrays.asList("[onLevel, 3, begin]", "[paymentSuccess, 6.0, 60.0, 1]", "[setCoinNum, 100, gem]",
                "[itemBuy, bomb, 消耗品, 2, 6, 宝石]", "[itemGet, bomb, prop, 1, gift]", "[itemUse, bomb, 消耗品, 1, ]",
                "[onEvent, e1]"), DCAgent.told);
    }

    @Test
    public void reminderAlarmPostsNotificationThatOpensMain() throws Exception {
        // Runs the started work so that an alarm is scheduled before it is inspected.
        Start.run(main);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Firing the alarm delivers the broadcast, which must post notification id 0.
        alarms.fireAlarm(alarm);
        Start.settle();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        assertEquals("【Dai Bird】喊你来领好礼了", n.tickerText.toString());
        // Tapping the notification must open Main.
        assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    @SuppressWarnings("removal")
    public void volumeKeysAndExit() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Two presses up and one down net one step, leaving the music volume at 1.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // This SecurityManager turns System.exit into an exception and allows every other check,
        // so the test sees the exit code and the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            Main.exitGame();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Removed in finally so that later tests run without it.
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exit);
        // exitGame must also kill its own process and make onKillProcessOrExit its last analytics
        // call.
        assertTrue(org.robolectric.shadows.ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals("[onKillProcessOrExit]", DCAgent.told.get(DCAgent.told.size() - 1));
    }
}
