package com.dravora.pay.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dravora.pay.http.accesser.HttpAccesser;
import com.dravora.pay.http.accesser.HttpAccesserParams;
import com.dravora.pay.http.accesser.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class PayHelper implements PayConfig {

    public static final String TAG = "PAY/SYNC";

    public static final String LOGIN_ID = "login_id";
    private static final String USER_CODE = "user_code";
    private static final String USER_PREF = "user_pref";
    private static final String USER_PHONE = "user_phone";

    public static final int GAME_LOGIN = 0;
    public static final int PAY_LOGIN = 1;
    public static final int REGISTER_SUCCESS = 2;

    public static final HttpAccesser http;

    static {
        HttpAccesserParams params = new HttpAccesserParams();
        params.setConnectionsPerRoute(2);
        params.setMaxTotalConnections(5);
        params.setConnectionTimeout(10000);
        params.setSoTimeout(20000);
        http = params.createHttpAccesser();
    }

    public static boolean charge(Context context, String usercode, String orderno, String subject, String desc, String paid,
                                 String failedReason, String type, String response, int payResult, long time) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        //进行同步是否成功
        boolean result = true;

        try {
            JSONObject json = new JSONObject(
                    http.buildReq(PayConfig.LOG_CHARGE_NOTIFY).method(HttpMethod.POST)
                            .param("usercode", loadUserCode(context)).param("imsi", tm.getSubscriberId())
                            .param("imei", tm.getDeviceId()).param("appid", getAppid(context))
                            .param("orderNo", orderno).param("subject", subject).param("paid", paid)
                            .param("failedReason", failedReason).param("type", type).param("response", response)
                            .param("time", time).param("payResult", payResult)
                            .param("gameUserId", usercode).submit());

            if (json.getInt("result") < 0) {
                Log.e(TAG, json.toString());
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "支付信息同步错误", e);
            return false;
        }
        return result;
    }

    /**
     * 侦测读取网络信息
     */
    public static boolean detect(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null) {
                return network.isAvailable();
            }
        }
        return false;
    }

    public static String getAppid(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("APPID");
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static LogInfo getLogInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        LogInfo info = new LogInfo();
        info.imsi = tm.getSubscriberId();
        info.imei = tm.getDeviceId();
        info.phone = loadUserPhone(context);
        info.iccid = tm.getSimSerialNumber();
        info.osversion = Build.VERSION.RELEASE;
        info.device = Build.MODEL;
        info.appid = getAppid(context);
        info.usercode = loadUserCode(context);
        info.loginTime = System.currentTimeMillis();
        return info;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() != TelephonyManager.SIM_STATE_READY ? null : tm.getSimOperator();
    }

    public static String getRmcOrderNo(Context context, int type, String usercode, String ext,
                                       String subject, String desc, float paid, String notifyUrl) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String rmcorderno = null;

        try {
            JSONObject json = new JSONObject(
                    http.buildReq(LOG_CHARGE_PATH)
                            .param("type", type)
                            .param("usercode", loadUserCode(context))
                            .param("imsi", tm.getSubscriberId())
                            .param("imei", tm.getDeviceId())
                            .param("appid", getAppid(context))
                            .param("subject", subject)
                            .param("description", desc)
                            .param("paid", String.format(Locale.US, "%.2f", paid))
                            .param("gameUserId", usercode)
                            .param("notifyUrl", notifyUrl)
                            .param("ext", ext)
                            .param("time", System.currentTimeMillis())
                            .param("phone", PayHelper.loadUserPhone(context))
                            .param("op", PayHelper.getOperator(context))
                            .submit());

            int result = json.getInt("result");
            if (result == 0) {
                rmcorderno = json.getString("msg");
            } else if (result == -2) {
                rmcorderno = "!" + json.getString("msg");
            } else {
                Log.e(TAG, json.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "支付信息同步错误", e);
        }
        return rmcorderno;
    }

    public static boolean isChinaMobile(Context context) {
        String op = getOperator(context);
        return op == null ? false : "4600046002".contains(op);
    }

    public static String loadUserCode(Context context) {
        return context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE)
                .getString(USER_CODE, null);
    }

    public static String loadUserPhone(Context context) {
        TelephonyManager tm = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        String valid = valid(tm.getLine1Number());
        if (valid == null) {
            valid = valid(context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE)
                    .getString(USER_PHONE, null));
        }
        return valid;
    }

    public static boolean login(Context context, String usercode, int loginType) {
        LogInfo info = getLogInfo(context);
        boolean result = true;
        try {
            JSONObject json = new JSONObject(http
                    .buildReq(LOGIN_PATH)
                    .method(HttpMethod.POST)
                    .param("imsi", info.imsi)
                    .param("imei", info.imei)
                    .param("appid", info.appid)
                    .param("iccid", info.iccid)
                    .param("phone", info.phone)
                    .param("device", info.device)
                    .param("osversion", info.osversion)
                    .param("loginTime", info.loginTime)
                    .param("gameUserId", usercode)
                    .param("loginType", loginType)
                    .param("usercode", info.usercode)
                    .submit());
            if (json.getInt("result") < 0) {
                result = false;
                Log.e(TAG, json.toString());
            } else {
                saveLoginResult(context, json);
            }
        } catch (Exception e) {
            result = false;
            Log.e(TAG, "登陆信息同步错误", e);
        }
        return result;
    }

    public static boolean logout(Context context) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
        boolean result = false;
        long id = sp.getLong(LOGIN_ID, -1);
        if (id != -1) {
            try {
                JSONObject json = new JSONObject(
                        http.buildReq(LOGOUT_PATH)
                                .method(HttpMethod.POST)
                                .param("id", id)
                                .param("logoutTime", System.currentTimeMillis())
                                .submit());
                if (json.getInt("result") < 0) {
                    Log.e(TAG, json.toString());
                } else {
                    result = true;
                }
            } catch (Exception e) {
                Log.e(TAG, "登出信息同步错误", e);
            }
        }
        return result;
    }

    private static void saveLoginResult(Context context, JSONObject json) {
        SharedPreferences sp = context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE);
        try {
            sp.edit().putString(USER_CODE, json.getString("usercode"))
                    .putLong(LOGIN_ID, json.getLong("id"))
                    .commit();
        } catch (JSONException e) {
            Log.e(TAG, "登陆结果保存错误", e);
        }
    }

    public static void savePhoneNumber(Context context, String phone) {
        context.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE)
                .edit().putString(USER_PHONE, phone)
                .commit();
    }

    /**
     * SIM卡是否准备好
     */
    public static boolean simReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String valid(String phone) {
        if (phone != null) {
            phone = phone.replaceAll("\\+86", "").trim();
            phone = phone.length() == 11 ? phone : null;
        }
        return phone;
    }
}
