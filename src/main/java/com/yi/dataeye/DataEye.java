/*
 * Static facade over DCAgent. init stores the Context that onResume and onPause pass on, so init
 * has to run before them. Every other method forwards its arguments unchanged.
 */
package com.yi.dataeye;

import android.content.Context;

import com.dataeye.DCAgent;

/**
 * The game's calls to the DataEye analytics SDK.
 */
public class DataEye {
	/**
	 * Shared by all calls and set only by init; it is null until init runs.
	 */
	private static Context m_ctx;

	public static void init(Context ctx) {
		m_ctx = ctx;
	}

	public static void onResume() {
		DCAgent.onResume(m_ctx);
	}

	public static void onPause() {
		DCAgent.onPause(m_ctx);
	}

	public static void onEvent(String eventId) {
		DCAgent.onEvent(eventId);
	}

	public static void onKillProcessOrExit() {
		DCAgent.onKillProcessOrExit();
	}

	public static void levelEvent(String level, String type) {
		DCAgent.onLevel(level, type);
	}

	public static void pay(double money, double coin, int payChannel) {
		DCAgent.paymentSuccess(money, coin, payChannel);
	}

	public static void setCoinNum(long coinNum, String type) {
		DCAgent.setCoinNum(coinNum, type);
	}

	public static void itemBuy(String itemId, String itemType, int count, int cost, String currency) {
		DCAgent.itemBuy(itemId, itemType, count, cost, currency);
	}

	public static void itemGet(String itemId, String itemType, int count, String reason) {
		DCAgent.itemGet(itemId, itemType, count, reason);
	}

	public static void itemUse(String itemId, String itemType, int count, String reason) {
		DCAgent.itemUse(itemId, itemType, count, reason);
	}
}
