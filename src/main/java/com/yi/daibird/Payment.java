/*
 * Starts SMS purchases through the SMSPurchase SDK and maps each goods type to a billing code.
 * init must run first, because it creates the listener chain that routes SDK results to the
 * IPayListener. pay records the charge index and carrier in public static fields, which Main's
 * callbacks read once the SDK reports back.
 */
package com.yi.daibird;

import android.app.Activity;

import com.yi.common.Func;
import com.yi.pay.mm.IAPHandler;
import com.yi.pay.mm.IAPListener;
import com.yi.protocol.IPayListener;

import mm.sms.purchasesdk.SMSPurchase;

public class Payment {
	/**
	 * Holds -1 until the first pay call, then the ordinal of the latest order. Main's result
	 * callbacks index EGoodsType with it.
	 */
	public static int iChargeid = -1;
	private static Activity m_activity;
	private static SMSPurchase purchase;
	private static IAPListener mListener;
	public static String mTelecom;
    public static void init(Activity activity, IPayListener payListener) {
    	m_activity = activity;
		// The SDK listener wraps a handler that wraps the pay listener, which is the path by which
		// results reach Main.
		IAPHandler iapHandler = new IAPHandler(activity, payListener);
		mListener = new IAPListener(activity, iapHandler);
		
		purchase = SMSPurchase.getInstance();
		try {
			purchase.setAppInfo("MM_APP_ID_PLACEHOLDER", "MM_APP_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Each setup step has its own try block, so a failed setAppInfo still lets smsInit run.
		try {
			purchase.smsInit(activity, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
    public static void pay(int payindex)
    {
    	// Stored before the values() lookup, so an out-of-range index is recorded and then throws.
    	iChargeid = payindex;
    	EGoodsType gt = EGoodsType.values()[payindex];
    	// Captured for every order so that onPaySucceed can log the carrier that was in use at
    	// purchase time.
    	mTelecom = Func.getTelecommunication(m_activity);
    	switch(gt){
    	case egt_diamond1:
    		zhaoquPay("30000820545921");
    		break;
    	case egt_diamond2:
    		zhaoquPay("30000820545922");
    		break;
    	case egt_diamond3:
    		zhaoquPay("30000820545923");
    		break;
    	case egt_bird_magnet:
    		zhaoquPay("30000820545927");
    		break;
    	// Shares its billing code with egt_bird_magnet. The two upgrade-to-max goods also share
    	// one code.
    	case egt_bird_baki:
    		zhaoquPay("30000820545927");
    		break;
    	case egt_weapon:
    		zhaoquPay("30000820545935");
    		break;
    	case egt_prop1:
    		zhaoquPay("30000820545930");
    		break;
    	case egt_prop2:
    		zhaoquPay("30000820545931");
    		break;
    	case egt_prop3:
    		zhaoquPay("30000820545934");
    		break;
    	case egt_prop4:
    		zhaoquPay("30000820545933");
    		break;
    	case egt_pack_xs:
    		zhaoquPay("30000820545938");
    		break;
    	case egt_pack_gs2:
    		zhaoquPay("30000820545929");
    		break;
    	case egt_revive:
    		zhaoquPay("30000820545936");
    		break;
    	case egt_unlock_endless:
    		zhaoquPay("30000820545926");
    		break;
    	case egt_upgrade_bird_to_max:
    		zhaoquPay("30000820545924");
    		break;
    	case egt_upgrade_weapon_to_max:
    		zhaoquPay("30000820545924");
    		break;
    	case egt_roulette:
    		zhaoquPay("30000820545932");
    		break;
		// Goods without a billing code place no order but are still logged as opened below.
		default:
			break;
    	}
        Statistics.onEvent("charge_open_"+ gt.toString());
        
    }
    /**
     * An exception from smsOrder is only printed, so the caller gets no callback for an order that
     * failed to start.
     */
    private static void zhaoquPay(String orderId) {
		try {
			purchase.smsOrder(m_activity,orderId, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
