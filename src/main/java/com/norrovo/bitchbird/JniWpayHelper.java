/*
 * Maps a purchase index to an SMS pay item and forwards it, or a statistics request, as a message
 * to the handler stored by init. smspay first records the index in Bitchbird.chargeid and resets
 * chargeSource to 0, so the later success callback and statistics report that index. init must be
 * called before the other methods, or obtainMessage is called on a null handler.
 */
package com.norrovo.bitchbird;

import android.os.Handler;
import android.os.Message;

public class JniWpayHelper {
	
	private static Handler mHandler;
	
	public static void init(Handler handler) {
		mHandler = handler;
	}
	
	/**
	 * Packs the order fields into a RockpayParam because a Message carries only one object; the
	 * handler unpacks it in Bitchbird.
	 */
	private static void rockpay(String subject, float price, String description) {
		Message msg = mHandler.obtainMessage();
		msg.what = Bitchbird.ROCK_PAY;
        
        RockpayParam p = new RockpayParam();
        p.subject = subject;
        p.price = price;
        p.description = description;
		
		msg.obj = p;
		msg.sendToTarget();
	}
	
	public static void chargeStatistics() {
        Message msg = mHandler.obtainMessage();
        msg.what = Bitchbird.STATISTICS;
        msg.sendToTarget();
	}

	/**
	 * chargeid is stored even when payindex matches no case, in which case no payment message is
	 * posted.
	 */
	public static void smspay(int payindex) {
        Bitchbird.chargeid = payindex;
        Bitchbird.chargeSource = 0;

        switch ( payindex ) {
            case 3:
                // Subject and description are the same item label; the float is the price passed
                // to Order.setTotalFee, here 2.0 for index 3.
                rockpay("10颗宝石", 2.0f, "10颗宝石");
                break;
            case 4:
                rockpay("25颗宝石", 4.0f, "25颗宝石");
                break;
            case 5:
                rockpay("40颗宝石", 6.0f, "40颗宝石");
                break;
            case 20:
                rockpay("高手礼包1", 5.0f, "高手礼包1");
                break;
            case 21:
                rockpay("高手礼包2", 8.0f, "高手礼包2");
                break;
            case 30:
                rockpay("萌鸟大礼包", 15.0f, "萌鸟大礼包");
                break;
            case 40:
                rockpay("首充大礼包", 8.0f, "首充大礼包");
                break;
            case 41:
                rockpay("新手大礼包", 15.0f, "新手大礼包");
                break;
            case 50:
                rockpay("角色升级", 4.0f, "角色升级");
                break;
            case 60:
                rockpay("解锁霹雳火", 6.0f, "解锁霹雳火");
                break;
            case 70:
                rockpay("复活", 4.0f, "复活");
                break;
            case 401:
                rockpay("解锁磁力神", 6.0f, "解锁磁力神");
                break;
            case 402:
                rockpay("解锁小魔仙", 6.0f, "解锁小魔仙");
                break;
            case 403:
                rockpay("解锁金刚侠", 6.0f, "解锁金刚侠");
                break;
        }
	}
}
