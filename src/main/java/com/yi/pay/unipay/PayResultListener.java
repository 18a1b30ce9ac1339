/*
 * Maps Unipay result flags to IPayListener calls: flag 9 means success, 3 means cancel and 2 means
 * failure, while any other flag calls nothing.
 */
package com.yi.pay.unipay;

import com.unicom.dcLoader.Utils;
import com.yi.protocol.IPayListener;

public class PayResultListener implements Utils.UnipayPayResultListener{
	
	private IPayListener m_payListener;
	
	public PayResultListener(IPayListener payListener)
	{
		m_payListener = payListener;
	}

	@Override
	public void PayResult(String paycode, int flag, String desc) {
		// paycode:计费点
		// flag:支付是否成功，9表示支付成功
		// desc:计费结果描述
		if(9 == flag)
		{
			m_payListener.onPaySucceed();
		}
		else if(3 == flag)
		{
			m_payListener.onPayCancel();
		}
		else if(2 == flag)
		{
			m_payListener.onPayFailed();
		}
	}
}
