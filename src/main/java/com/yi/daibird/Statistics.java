/*
 * Passes analytics calls through to DataEye, and init also configures DCAgent with an app ID and
 * the channel. The channel comes from the channel element of the mmiap.xml resource, read through
 * the class loader, and falls back to "invalidchl". init must run before the other calls, since it
 * initialises DataEye with the stored context.
 */
package com.yi.daibird;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norrovo.daibird.R;
import com.dataeye.DCAgent;
import com.yi.dataeye.DataEye;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class Statistics {
	private static Context m_ctx = null;
	public static void init(Context ctx)
	{
		m_ctx = ctx;
		DataEye.init(m_ctx);
		// Reads the channel before DCAgent.initConfig, so both agents run under the same channel
		// label.
		String chl = getMMChID(ctx);
		Log.i("YILOG", "mmchl:"+chl);
		DCAgent.initConfig(ctx, ctx.getString(R.string.DC_APPID), chl);
	}
	
	public static void onResume()
	{
		DataEye.onResume();
	}
	
	public static void onPause()
	{
		DataEye.onPause();
	}
	
	public static void onEvent(String eventId)
	{
		DataEye.onEvent(eventId);
	}
	
	public static void onKillProcessOrExit()
	{
		DataEye.onKillProcessOrExit();
	}

	public static void levelEvent(String level, String type) {
		DataEye.levelEvent(level, type);
		
	}


	public static void pay(double money, double coin, int payChannel) {
		DataEye.pay(money, coin, payChannel);
		
	}


	public static void setCoinNum(long coinNum, String type) {
		DataEye.setCoinNum(coinNum, type);
		
	}


	public static void buy(String itemId, int count, double cost) {
		// The cost is cast to int, which truncates it, so 2.9 is reported as 2. The item type and
		// currency labels are fixed strings.
		DataEye.itemBuy(itemId, "消耗品", count, (int)cost, "宝石");
		
	}


	public static void itemGet(String itemId, String type, int count, String reason) {
		DataEye.itemGet(itemId, type, count, reason);
		
	}


	public static void use(String itemId, int count, double cost) {
		DataEye.itemUse(itemId, "消耗品", count, "");
		
	}
	
	public static String getMMChID(Context context) {
		String chl = "invalidchl";
		String xmlstr = getAsserts("mmiap.xml", context);
		// A missing or empty resource skips parsing and keeps the "invalidchl" default.
		if (xmlstr != null && xmlstr.length() > 0) {
			try {
				Document document = DocumentHelper.parseText(xmlstr);
				Element root = document.getRootElement();
				// elementTextTrim gives null when the root has no channel element. That null, a
				// blank value and a parse error all fall back to "invalidchl".
				chl = root.elementTextTrim("channel");
				if (TextUtils.isEmpty(chl)) {
					chl = "invalidchl";
				}
			} catch (Exception e) {
				e.printStackTrace();
				chl = "invalidchl";
			}
		}

		return chl;
	}
	
	public static String getAsserts(String str, Context context) {
		String result = null;
		InputStream istr = null;
		boolean assertsOpen = false;
		FileOutputStream fos = null;
		try {
			// Looks the name up on the class loader's resource path, which gives null rather than
			// an exception when the resource is absent, so result stays null.
			istr = context.getClass().getClassLoader()
					.getResourceAsStream(str);
			if (istr != null) {
				result = InputStream2String(istr);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (istr != null) {
				try {
					istr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (assertsOpen) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	public static String InputStream2String(InputStream in) throws Exception {
		int BUFFER_SIZE = 4096;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
		int count = -1;
		// Copies the stream in 4096-byte chunks until read returns -1, writing only the count
		// actually read each time.
		while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
			outStream.write(data, 0, count);
		}
		// Decodes the bytes with the platform default charset.
		return new String(outStream.toByteArray());
	}
}
