/*
 * Receives MM SMS purchase SDK callbacks and relays them as messages to an IAPHandler, so results
 * are handled on that handler's thread. Init results go out as text under INIT_FINISH, while
 * billing results go out under BILL_FINISH and carry only "ok" or "failed". The readable billing
 * text is only printed.
 */
package com.yi.pay.mm;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class IAPListener implements OnSMSPurchaseListener{

	private IAPHandler iapHandler = null;
	private final String TAG = "IAPListener";

	/**
	 * The context argument is not stored; only the handler is kept.
	 */
	public IAPListener(Context context, IAPHandler iapHandler) {
		this.iapHandler = iapHandler;
	}

	@Override
	public void onInitFinish(int code) {
		Log.d(TAG, "Init finish, status code = " + code);
		//发消息给主线程
		Message message = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + SMSPurchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	@Override
	public void onBillingFinish(int code, HashMap info) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";

		// Only this value reaches the handler, which treats "ok" as success and anything else as
		// no result.
		String ret = "failed";
		
		Message message = iapHandler.obtainMessage(IAPHandler.BILL_FINISH);
		if (code == 1001) {// 说明:返回码是1001时，表示订购已经成功。
			ret = "ok";
			
			// Paycode and TradeID are appended only when present and not blank, giving text such
			// as ",Paycode:X,tradeid:Y".
			if (info != null) {
				String paycode = (String) info.get("Paycode");
				if ((paycode != null) && (paycode.trim().length() != 0))
					result += ",Paycode:" + paycode;

				String tradeID = (String) info.get("TradeID");
				if ((tradeID != null) && (tradeID.trim().length() != 0))
					result += ",tradeid:" + tradeID;
			}
		} else {// 说明:其他返回码都表示发送购买请求未成功。
			result = "订购结果：" + SMSPurchase.getReason(code);// 获取code值的含义。
		}
		System.out.println(result);
		message.obj = ret;
		message.sendToTarget();
	}
}
