package com.yi.common;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelp {
	/**
	 * Sends a GET to url off the main thread; the answer is only logged.
	 */
	public static void setRequest(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					Log.i("YILOG", "GET " + url + ": " + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Log.e("YILOG", "GET " + url + " failed", e);
				}
			}
		}.start();
	}
}
