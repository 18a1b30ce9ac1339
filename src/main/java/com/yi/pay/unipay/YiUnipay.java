/*
 * Wraps the Unipay SDK: init keeps the context and listener in static fields and initialises the
 * SDK with the app and company details, and pay opens the payment screen with that stored context.
 * init must come first.
 */
package com.yi.pay.unipay;

import android.content.Context;

import com.unicom.dcLoader.Utils;
import com.yi.protocol.IPayListener;

import java.util.UUID;

/**
 * call Unipay
 */
public class YiUnipay {
	
	private static Context m_context;
	private static IPayListener m_payListener;
	
	public static void init(Context context,
			IPayListener payListener,
			String appid, String cpCode, String cpid, 
			String companyName, String telephone, String appName,
			String uid)
	{
		m_context = context;
		m_payListener = payListener;
		//初始化
		Utils.getInstances().init(context, appid, cpCode, cpid, 
				companyName, telephone, appName, uid, new PayResultListener(payListener));
	}
	
	public static void pay(String vaccode, String customcode, 
			String props, String money)
	{
		//支付前调用
		Utils.getInstances().setBaseInfo(m_context, false, true, "");
		//启动支付界面
		Utils.getInstances().pay(m_context, vaccode, customcode, 
				props, money, UUID.randomUUID().toString(),  new PayResultListener(m_payListener));
	}
}
