package com.dravora.pay.tool;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {
	private static SPManager instance = null;
	private static SharedPreferences sp = null;
	private static Context mContext = null;

	public static SPManager getInstance() {
		if (instance == null) {
			instance = new SPManager();
		}
		return instance;
	}

	public static SPManager getInstance(Context context) {
		mContext = context;
		if (instance == null) {
			instance = new SPManager();
		}
		return instance;
	}

	private SharedPreferences getSP(String fileName) {
		return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		mContext = context;
	}

	public Boolean getBoolean(String key, Boolean defValue) {
		if (sp != null) {
			return sp.getBoolean(key, defValue);
		}
		return defValue;
	}

	public Boolean getBoolean(String fileName, String key, Boolean defValue) {
		SharedPreferences sp = getSP(fileName);
		return sp.getBoolean(key, defValue);
	}

	public Float getFloat(String key, Float defValue) {
		if (sp != null) {
			return sp.getFloat(key, defValue);
		}
		return defValue;
	}

	public Float getFloat(String fileName, String key, Float defValue) {
		SharedPreferences sp = getSP(fileName);
		return sp.getFloat(key, defValue);
	}

	public int getInt(String key, int defValue) {
		if (sp != null) {
			return sp.getInt(key, defValue);
		}
		return defValue;
	}

	public int getInt(String fileName, String key, int defValue) {
		SharedPreferences sp = getSP(fileName);
		return sp.getInt(key, defValue);
	}

	public Long getLong(String key, Long defValue) {
		if (sp != null) {
			return sp.getLong(key, defValue);
		}
		return defValue;
	}

	public Long getLong(String fileName, String key, Long defValue) {
		SharedPreferences sp = getSP(fileName);
		return sp.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		if (sp != null) {
			return sp.getString(key, defValue);
		}
		return defValue;
	}

	public String getString(String fileName, String key, String defValue) {
		SharedPreferences sp = getSP(fileName);
		return sp.getString(key, defValue);
	}

	public void setBoolean(String key, Boolean value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setBoolean(String fileName, String key, Boolean value) {
		SharedPreferences sp = getSP(fileName);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setCurrentFileName(String fileName) {
		sp = getSP(fileName);
	}

	public void setFloat(String key, float value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	public void setInt(String fileName, String key, int value) {
		SharedPreferences sp = getSP(fileName);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setLong(String key, Long value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void setLong(String fileName, String key, Long value) {
		SharedPreferences sp = getSP(fileName);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public void setString(String fileName, String key, String value) {
		SharedPreferences sp = getSP(fileName);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
