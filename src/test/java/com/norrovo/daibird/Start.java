/*
 * A runnable harness. main puts the arguments into the "start" property and runs the single start
 * test through JUnitCore. start prepares the device, builds the named activity, and splits the
 * remaining words into calls: each word shaped like Class.method opens a call, and the words up to
 * the next such word are its arguments. After every call, run plays the device until the app is
 * quiet, using settle as its test for quiet; the tests share device and settle too. A shutdown
 * hook prints what the native game, analytics, the server and the notification manager received.
 */
package com.norrovo.daibird;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.dataeye.DCAgent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;

import server.StandInServer;

/**
 * The start: plays the host's part around one of the two activities, as the native game and
 * the device would. The first word names the activity (Main or Bitchbird); the rest are the
 * static calls that the native game makes, each a Class.method and its arguments, such as
 * "Main Payment.pay 0 Main.ranking 120 80 pw"; after the last call the activity is closed.
 * Two words are the device's own:
 * "Device.key VOLUME_UP" presses a key, "Device.alarms" lets the scheduled alarms go off.
 * Not a test: surefire does not pick it up, and the tests share its device.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String IMSI = "460001234567890";
    /**
     * A word is a call when it is a capitalised name, a dot and a method name, such as
     * "Main.ranking" or "Device.key". Words such as "120", "pw" or "VOLUME_UP" do not match, so
     * they become arguments. A string argument shaped like X.y would be taken as a new call.
     */
    private static final Pattern CALL = Pattern.compile("[A-Z]\\w*\\.\\w+");
    /**
     * Created by the first device call and reused afterwards, so its records build up. report
     * reads it at shutdown.
     */
    private static StandInServer server;

    public static void main(String[] args) {
        // JUnitCore runs the class without arguments, so the words travel in a system property.
        // With no arguments the property is empty, words holds one empty string, and the class
        // lookup for it fails.
        System.setProperty("start", String.join(" ", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // System.exit runs the shutdown hook that start registered, so the report prints whether
        // the run passed or failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Example: "Main Payment.pay 0" gives [Main, Payment.pay, 0]. Surrounding spaces are
        // trimmed first, so no empty word leads the list.
        List<String> words = Arrays.asList(System.getProperty("start").trim().split("\\s+"));
        // Runs before the activity is built, so whatever the activity reads during setup already
        // sees the SIM, permissions, signature and proxy.
        device();
        // Sends Robolectric's Log output to the console, next to the harness's own lines.
        ShadowLog.stream = System.out;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(appClass(words.get(0)).asSubclass(Activity.class)).setup();
        Activity host = controller.get();
        System.out.println("started " + host.getClass().getName());
        // Registered after setup, so the report also prints when a later call throws, once the JVM
        // exits.
        Runtime.getRuntime().addShutdownHook(new Thread(Start::report));
        // Handles whatever the activity set off while starting, before the first call.
        run(host);
        // Worked example for "Main Payment.pay 0 Main.ranking 120 80 pw": i=1 stops at end=3, so
        // Payment.pay gets [0]. Then i=3 stops at end=7, so Main.ranking gets [120, 80, pw]. The
        // empty inner loop only moves end.
        for (int i = 1, end; i < words.size(); i = end) {
            for (end = i + 1; end < words.size() && !CALL.matcher(words.get(end)).matches(); end++) {
            }
            call(host, words.get(i), words.subList(i + 1, end));
            run(host);
        }
        // Walks the usual closing lifecycle so the pause and destroy handlers run. settle then
        // lets whatever they queued or sent finish.
        controller.pause().stop().destroy();
        System.out.println("closed " + host.getClass().getName());
        settle();
    }

    /**
     * A device with a SIM (China Mobile), the app installed with its signing certificate and
     * the phone state permission, and the stand-in server behind the JVM's HTTP proxy.
     */
    public static StandInServer device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SEND_SMS is granted as well, for the SMS pay path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Fixed identity values, so every run shows the same subscriber, device and SIM to the
        // app.
        tm.setSubscriberId(IMSI);
        tm.setDeviceId("860000000000001");
        tm.setSimSerialNumber("89860000000000000001");
        tm.setSimOperator("46000");
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        // Writes into the package manager's stored PackageInfo, so the app's lookup of its own
        // signature returns this certificate.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122a0030201")};
        // Only the first call creates the server. Later calls, such as each test's setUp, reuse it
        // along with its records.
        if (server == null) {
            server = new StandInServer();
        }
        // Sets the proxy properties again on every call, in case something changed them since the
        // last one.
        server.proxyHere();
        return server;
    }

    /**
     * Runs the main thread until the app and the server have been quiet for a while.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Ends after three quiet rounds in a row, or after 200 rounds of 100 ms sleep, so a busy
        // app cannot hang the run.
        for (int quiet = 0, seen = -1, i = 0; quiet < 3 && i < 200; i++) {
            // idle runs the main-thread tasks that are due. The sleep gives other threads time to
            // move, such as WebEngine's post thread and the server's handler.
            main.idle();
            Thread.sleep(100);
            int answered = server.answered.get();
            // A round is quiet when no request was answered since the last round, none is in
            // progress and the looper has nothing due. seen starts at -1, so the first round never
            // counts. Example: answered stays 5 with busy 0, quiet goes 0, 1, 2, 3, and the loop
            // ends after four rounds.
            quiet = answered == seen && server.busy.get() == 0 && main.isIdle() ? quiet + 1 : 0;
            seen = answered;
        }
    }

    /**
     * Does the device's part until the app is quiet: runs the services and activities that
     * were started, hands their results back to the host, and reports each SMS as sent.
     *
     * @return the activities it started
     */
    public static List<Activity> run(Activity host) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        List<Activity> started = new ArrayList<Activity>();
        // Activities started for a result, mapped to the intent that started them. The map keeps
        // start order, so results go back to the host in that order.
        Map<Activity, Intent> waiting = new LinkedHashMap<Activity, Intent>();
        // Repeats while any step did something, because a service, activity, SMS report or result
        // can set off more work.
        for (boolean again = true; again; ) {
            // Settles first, so asynchronous work has posted its starts before they are collected.
            settle();
            again = false;
            // Each started service is built and given one start command with start id 1. Nothing
            // here stops it.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; again = true) {
                System.out.println("service started: " + intent.getComponent().getClassName());
                Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class),
                        intent).create().startCommand(0, 1);
            }
            for (ShadowActivity.IntentForResult start; (start = shadowOf(host).getNextStartedActivityForResult()) != null; again = true) {
                // An intent that nothing on the device resolves is reported and dropped, and its
                // caller never gets a result.
                if (app.getPackageManager().resolveActivity(start.intent, 0) == null) {
                    System.out.println("no app on the device for " + start.intent);
                    continue;
                }
                Activity activity = Robolectric.buildActivity(
                        Class.forName(start.intent.getComponent().getClassName()).asSubclass(Activity.class),
                        start.intent).setup().get();
                System.out.println("activity started: " + activity.getClass().getName() + " " + start.intent.getExtras());
                started.add(activity);
                // In Robolectric a plain startActivity records request code -1, so only real
                // requests for a result wait for one.
                if (start.requestCode >= 0) {
                    waiting.put(activity, start.intent);
                }
            }
            // Clearing the text keeps it from being reported again on the next round. The sent
            // intent is fired with RESULT_OK, as a radio would after a successful send.
            ShadowSmsManager.TextSmsParams text = sms.getLastSentTextMessageParams();
            if (text != null) {
                sms.clearLastSentTextMessageParams();
                System.out.println("SMS to " + text.getDestinationAddress() + ": " + text.getText() + " (sent)");
                app.sendOrderedBroadcast(shadowOf(text.getSentIntent()).getSavedIntent(), null, null, null,
                        Activity.RESULT_OK, null, null);
                again = true;
            }
            // A waiting activity hands back its result code and data once it is finishing, and
            // receiveResult passes them to the host's onActivityResult. Activities that never
            // finish stay in the map and keep waiting, without holding the loop open.
            for (Iterator<Map.Entry<Activity, Intent>> it = waiting.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<Activity, Intent> start = it.next();
                if (start.getKey().isFinishing()) {
                    it.remove();
                    again = true;
                    shadowOf(host).receiveResult(start.getValue(), shadowOf(start.getKey()).getResultCode(),
                            shadowOf(start.getKey()).getResultIntent());
                }
            }
        }
        // start ignores this list.
        return started;
    }

    private static void call(Activity host, String target, List<String> args) throws Exception {
        // The method name is everything after the first dot: "Main.ranking" gives ranking.
        String name = target.substring(target.indexOf('.') + 1);
        // Builds a key-down event from the word, so VOLUME_UP becomes KEYCODE_VOLUME_UP; no key-up
        // follows. It then prints the music stream volume, so the key's effect shows.
        if (target.equals("Device.key")) {
            host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.keyCodeFromString("KEYCODE_" + args.get(0))));
            AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
            System.out.println(target + args + ": music volume " + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            return;
        }
        if (target.equals("Device.alarms")) {
            // Fires every alarm scheduled so far, printing its trigger time first. The run after
            // the call handles whatever the alarms start.
            ShadowAlarmManager alarms = shadowOf((AlarmManager) host.getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                System.out.println(target + ": alarm at " + alarm.getTriggerAtMs() + " goes off");
                alarms.fireAlarm(alarm);
            }
            return;
        }
        // The part before the first dot is looked up through appClass. An unknown class throws
        // ClassNotFoundException and fails the start test.
        Class<?> cls = appClass(target.substring(0, target.indexOf('.')));
        // getMethods also lists inherited public methods. The first static one with the right name
        // and argument count is used; overloads with the same count are not told apart by
        // parameter type.
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = value(method.getParameterTypes()[i], args.get(i));
                }
                // A static method is invoked with a null target. An exception thrown inside it
                // arrives wrapped in InvocationTargetException and fails the start test.
                Object ret = method.invoke(null, values);
                // A void method prints just the call; any other appends " = " and the value it
                // returned.
                System.out.println(target + args + (method.getReturnType() == void.class ? "" : " = " + ret));
                return;
            }
        }
        // Reached when no public static method has the name and argument count, for example when
        // too few words follow the call.
        throw new IllegalArgumentException("no static " + target + " taking " + args.size() + " arguments");
    }

    /**
     * Converts a word to the parameter's primitive type. A bad number throws
     * NumberFormatException; Boolean.valueOf gives false for any word except "true" in any case;
     * every other type, String included, gets the word as it is.
     */
    private static Object value(Class<?> type, String word) {
        if (type == int.class) {
            return Integer.valueOf(word);
        } else if (type == long.class) {
            return Long.valueOf(word);
        } else if (type == float.class) {
            return Float.valueOf(word);
        } else if (type == double.class) {
            return Double.valueOf(word);
        } else if (type == boolean.class) {
            return Boolean.valueOf(word);
        }
        return word;
    }

    /**
     * Looks in the daibird package first, so a class present in both packages is taken from there.
     */
    private static Class<?> appClass(String name) throws ClassNotFoundException {
        try {
            return Class.forName("com.yi.daibird." + name);
        } catch (ClassNotFoundException e) {
            return Class.forName("com.norrovo.bitchbird." + name);
        }
    }

    /**
     * Runs in the shutdown hook, so it prints the state the whole run left behind. It reads the
     * server that device created.
     */
    private static void report() {
        System.out.println("native game got: " + NativeGame.calls);
        System.out.println("analytics got: " + DCAgent.told);
        System.out.println("sync server: users " + server.users + ", logins " + server.logins + ", orders " + server.orders);
        System.out.println("game server got: " + server.pages);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // For each notification still posted, prints its ticker text and the activity class that
        // its tap's PendingIntent would open.
        for (android.app.Notification n : shadowOf(notifications).getAllNotifications()) {
            System.out.println("notification: " + n.tickerText + ", tap opens "
                    + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
