/*
 * Receives billing results as messages on this handler's thread and passes a successful bill on to
 * the IPayListener. Only BILL_FINISH is acted on; messages with other codes, such as INIT_FINISH,
 * are dropped.
 */
package com.yi.pay.mm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yi.protocol.IPayListener;

public class IAPHandler extends Handler {
	public final static int INIT_FINISH = 10000;
	public final static int BILL_FINISH = 10001;
	public final static int QUERY_FINISH = 10002;
	public final static int UNSUB_FINISH = 10003;

	private Context context;
	private IPayListener m_payListener;

	public IAPHandler(Context context, IPayListener payListener) {
		this.context = context;
		m_payListener = payListener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case BILL_FINISH:
			// msg.obj must be a non-null String here; only "ok" calls the listener, and any other
			// value, such as "failed", gives no callback.
			if(((String) msg.obj).equals("ok"))
				m_payListener.onPaySucceed();
			break;
		}
	}

	private void initShow(String str) {
		Toast.makeText(this.context, str, Toast.LENGTH_LONG).show();
	}
}
