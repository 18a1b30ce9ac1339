/*
 * Bridges the EgamePay SDK to an IPayListener: init keeps the context and listener in static
 * fields and initialises the SDK, and pay starts one purchase whose SDK callbacks become success,
 * failure or cancel calls on that listener. init must run before pay, because pay reads both
 * static fields.
 */
package com.yi.pay.egame;

import android.content.Context;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.yi.protocol.IPayListener;

import java.util.HashMap;
import java.util.Map;

public class EGamePay
{
	private static IPayListener m_payListener;
	private static Context m_context;
	
	public static void init(Context context, final IPayListener listener)
	{
		m_context = context;
		m_payListener = listener;
		EgamePay.init(context);
	}
	
	public static void pay(String orderId)
	{
		HashMap<String, String> payParams = new HashMap<String, String>();
		
		// The order id goes to the SDK under the key toolsAlias and is the only payment parameter
		// sent.
		payParams.put("toolsAlias", orderId);
		/*
		 * 执行支付
		 * 参数分别为上下文，付费参数，监听接口
		 */
		EgamePay.pay(m_context, payParams, new EgamePayListener() {
			//购买道具成功
			@Override
			public void paySuccess(Map<String, String> params) {
				m_payListener.onPaySucceed();
			}
			
			//购买道具失败
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				// The user sees the SDK error number in a toast before the listener is told of the
				// failure.
				Toast.makeText(m_context, "支付失败：" + errorInt, Toast.LENGTH_LONG).show();
				m_payListener.onPayFailed();
			}
			
			//取消购买
			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(m_context, "支付操作被取消", Toast.LENGTH_LONG).show();
				m_payListener.onPayCancel();
			}
		});
	}
}
