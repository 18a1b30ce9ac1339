package com.yi.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Func {
	public static void logi(String msg) {
		Log.i("YILOG", msg);
	}

	/**
	 * The app's first signing certificate, as a hex string; "" where there is none.
	 */
	public static String getSignature(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return info.signatures[0].toCharsString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The SIM's carrier: "yidong" (China Mobile), "liantong" (China Unicom),
	 * "dianxin" (China Telecom), or "" for any other.
	 */
	public static String getTelecommunication(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
			return "yidong";
		} else if ("46001".equals(op) || "46006".equals(op)) {
			return "liantong";
		} else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
			return "dianxin";
		}
		return "";
	}

	public static void msgBox(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", listener).show();
	}
}
