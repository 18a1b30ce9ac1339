/*
 * Stand-in for the DataEye analytics SDK, which cannot be had here: it keeps what it is
 * told, in order, so that a run can read it back.
 */
package com.dataeye;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DCAgent {
    public static final List<String> told = new ArrayList<String>();

    /**
     * Each call only appends to told and logs the line; nothing is sent anywhere, unlike the
     * DataEye SDK, which reports to its analytics service.
     */
    private static void tell(Object... what) {
        String line = Arrays.toString(what);
        told.add(line);
        Log.i("DataEye", line);
    }

    public static void initConfig(Context context, String appId, String channel) {
        tell("initConfig", appId, channel);
    }

    public static void onResume(Context context) {
        tell("onResume");
    }

    public static void onPause(Context context) {
        tell("onPause");
    }

    public static void onKillProcessOrExit() {
        tell("onKillProcessOrExit");
    }

    public static void onEvent(String eventId) {
        tell("onEvent", eventId);
    }

    public static void onLevel(String level, String type) {
        tell("onLevel", level, type);
    }

    public static void paymentSuccess(double money, double coin, int payChannel) {
        tell("paymentSuccess", money, coin, payChannel);
    }

    public static void setCoinNum(long coinNum, String coinType) {
        tell("setCoinNum", coinNum, coinType);
    }

    public static void itemBuy(String itemId, String itemType, int count, int cost, String currency) {
        tell("itemBuy", itemId, itemType, count, cost, currency);
    }

    public static void itemGet(String itemId, String itemType, int count, String reason) {
        tell("itemGet", itemId, itemType, count, reason);
    }

    public static void itemUse(String itemId, String itemType, int count, String reason) {
        tell("itemUse", itemId, itemType, count, reason);
    }
}
