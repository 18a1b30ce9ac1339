/*
 * Hosts a Cocos2d-x game: loads the native library, creates the GL view and exposes static helpers
 * for app info, web pages, score ranking, charge statistics and SMS payment. Static helpers all go
 * through m_instance, so they work only after onCreate has run. JniWpayHelper posts ROCK_PAY or
 * STATISTICS messages to mHandler, which then runs rockPay or chargeStatistics on the handler's
 * thread. rockPay starts SMSPay for a result, and onActivityResult reports a PAID result to native
 * code through onPaySucceed, using the chargeid and chargeSource stored before the pay request.
 */
package com.norrovo.bitchbird;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.norrovo.daibird.R;
import com.dravora.pay.Log;
import com.dravora.pay.Order;
import com.dravora.pay.PayResult;
import com.dravora.pay.SMSCmd;
import com.dravora.pay.SMSPay;
import com.dravora.pay.SMSPayCallback;
import com.yi.common.Func;
import com.yi.common.HttpHelp;
import com.yi.common.Md5Helper;
import com.yi.common.XmlHelp;
import com.yi.daibird.Statistics;
import com.yi.daibirdbase.WebWindow;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Bitchbird extends Cocos2dxActivity {
	/**
	 * Request codes passed to SMSPay.startForResult; only ROCK_PAY_RESULT_CODE is checked in
	 * onActivityResult.
	 */
	private final int CTESTORE_RESULT_CODE = 0;
	private final int ROCK_PAY_RESULT_CODE = 1;

    /**
     * Message codes for mHandler, chosen apart from the pay channel ids below, since ROCK_PAY (6)
     * shares the same switch.
     */
    public static final int STATISTICS = 100;
    public static final int SHOW_MSG = 101;

    static {
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Pay channel ids; of these, only ROCK_PAY is handled by mHandler.
     */
    public static final int WIIPAY_PAY = 1;
    public static final int MM_PAY = 2;
    public static final int UNI_PAY = 3;
    public static final int CTE_PAY = 4;
    public static final int EGAME_PAY = 5;
    public static final int ROCK_PAY = 6;

    /**
     * Set in onCreate; every static helper dereferences it, so calling them earlier throws a
     * NullPointerException.
     */
    public static Bitchbird m_instance = null;

    /**
     * Charge point of the current purchase, -1 until JniWpayHelper.smspay sets it; read later by
     * onPaySucceed and chargeStatistics.
     */
    public static int chargeid = -1;
	public static int chargeSource = 0;

	/**
	 * Implemented in the cocos2dcpp library loaded by the static block.
	 */
	public static native void nativePaySuccess(int payId, int source);

    private String payCode;
    
    public Handler mHandler;

    public Bitchbird()
    {
    	super();

        // Created in the constructor, so it is ready before onCreate passes it to
        // JniWpayHelper.init; its messages run on the thread that constructed the activity.
        mHandler = new Handler(){
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case ROCK_PAY:
                        RockpayParam p = (RockpayParam)msg.obj;
                        rockPay(p.subject, p.price, p.description);
                        break;
                    case STATISTICS:
                        chargeStatistics();
                        break;
                    case SHOW_MSG:
                        Func.msgBox(Bitchbird.this, "", (String)msg.obj, null);
                }
            }
        };
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_instance = this;

        Statistics.init(this);
        // Must run before any JniWpayHelper call, since those post to the handler given here.
        JniWpayHelper.init(mHandler);
        
        // getIMSI needs m_instance, which is set just above.
        Log.loginAsync(this, getIMSI());
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        Statistics.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        Statistics.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        Log.logoutAsync(this);
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a PAID result from the SMS pay screen triggers the reward; failed or cancelled
		// results are ignored here.
		switch (requestCode) {
		case ROCK_PAY_RESULT_CODE:
			PayResult ret = PayResult.getFrom(data);
			switch(ret.getResult()) {
			case PayResult.PAID:
				onPaySucceed();
				break;
			}
			break;
		}
		return;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys step the music stream by one unit and show the system volume bar.
        AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 

        switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume+1, AudioManager.FLAG_SHOW_UI); 
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume-1, AudioManager.FLAG_SHOW_UI); 
			break;
        }

        // Returns true for every key code, so no key event reaches the superclass handling.
        return true;
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

	public static void onPaySucceed() {
		// Native code gets the charge point offset by 800; for example payindex 3 arrives as 803.
		nativePaySuccess(chargeid + 800, chargeSource);
	}
	
	public static boolean isLogin() {
		return true;
	}

	public static void login() {
		// 此函数不执行
	}

    public static String getAppName() {
        return m_instance.getResources().getString(R.string.app_name);
    }
    
    public static String getPublisher() {
    	return m_instance.getResources().getString(R.string.publisher);
    }

    public static String getChannel() {
		ApplicationInfo appInfo = null;
		
		try {
			// Reads the UMENG_CHANNEL meta-data entry from the application manifest.
			appInfo = m_instance.getPackageManager()
					.getApplicationInfo(m_instance.getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return appInfo.metaData.getString("UMENG_CHANNEL");
    }
    
	public static Object getInstance() {
		return m_instance;
	}

    public static String getVersionName() {
        // The literal text "null" is returned when the package lookup fails.
        String name = "null";
        
        try {
            PackageInfo info = m_instance.getPackageManager().getPackageInfo(m_instance.getPackageName(), 0);
            name = info.versionName;
        } catch (NameNotFoundException e) {
        }

        return name;
    }
    
    public static String getIMSI() {
        TelephonyManager telManager = (TelephonyManager) m_instance.getSystemService(Context.TELEPHONY_SERVICE);   
        
        String imsi = telManager.getSubscriberId();
        // A missing subscriber id becomes an empty string, so concatenations in ranking and
        // chargeStatistics never include "null".
        if(imsi == null) {
            imsi = "";
        }

        return imsi;
    }

    public static boolean isMusicEnabled() {
        // Reads the is_opened_sound boolean that Cocos2d-x saved in its shared preferences file;
        // only the text "false" disables music.
        String str = XmlHelp.getString(m_instance.getFilesDir().getParent() +
                "/shared_prefs/Cocos2dxPrefsFile.xml", "boolean", "is_opened_sound");

        return !str.equals("false");
    }

    public static void exitGame() {
        // Statistics are reported before the process is killed, because nothing runs after
        // killProcess.
        Statistics.onKillProcessOrExit();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static void openwebDefault(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        m_instance.startActivity(intent);
     }

    public static void openWeb(String url) {
        Intent intent = new Intent();
        intent.setClass(m_instance, WebWindow.class);
        intent.putExtra("url", url);
        m_instance.startActivity(intent);
    }

    public static void postWeb(String url, String postdata) {
        Intent intent = new Intent();
        intent.setClass(m_instance, WebWindow.class);
        intent.putExtra("url", url);
        intent.putExtra("method", "post");
        intent.putExtra("postdata", postdata);
        m_instance.startActivity(intent);
    }

    public static void ranking(int curScore, int maxScore, String pw) {
        // History is never below the current score; with curScore 120 and maxScore 90 both sent
        // values become 120.
        if ( maxScore < curScore ) maxScore = curScore;

        String user = getIMSI();
        String channel = getChannel();

        // sign=MD5(user+score+history+channel+pw)
        String originalStr = user + curScore + maxScore + channel + pw;
        MessageDigest md5 = Md5Helper.getMd5Ins();
        Md5Helper.updateString(md5, originalStr);
        byte digest[] = md5.digest();
        String sign = Md5Helper.byteArrToHexString(digest);

        String version = getVersionName();
        String url = "http://game.example/service.php";
        // The pw value enters only the signature and is not itself posted.
        String postdata = "user=" + user +
                          "&score=" + curScore +
                          "&history=" + maxScore +
                          "&version=" + version +
                          "&channel=" + channel +
                          "&sign=" + sign;

        // The POST is made by WebWindow, which shows the server's reply page.
        postWeb(url, postdata);

        Statistics.onEvent("event_ranking");
    }

    public static void event3k(String sign, String data) {
    }
    
    public static void chargeStatistics() {
        String user = getIMSI();
        String channel = getChannel();
        // The signature is the MD5 hex of the subscriber id, the charge point and a fixed host
        // string, sent along with the request.
        String sign = user + chargeid + "game.example";
        MessageDigest md5 = Md5Helper.getMd5Ins();
        Md5Helper.updateString(md5, sign);
        byte digest[] = md5.digest();
        sign = Md5Helper.byteArrToHexString(digest);
        String url = "http://game.example/statistics.php?user=" + user +
                     "&point=" + chargeid +
                     "&channel=" + channel +
                     "&sign=" + sign;
        HttpHelp.setRequest(url);
    }
    
    public static String md5(String in) {
        MessageDigest md5 = Md5Helper.getMd5Ins();
        Md5Helper.updateString(md5, in);
        byte digest[] = md5.digest();
        return Md5Helper.byteArrToHexString(digest);
    }

	private void rockAsyncPay(String subject, float price, String description) {
		Order order = new Order();
		order.setSubject(subject);
		order.setTotalFee(price);
		order.setDescription(description);
		
		// Two-step SMS flow: first obtain the SMS command for the order, then send it through
		// rockSendSMSCmd.
		SMSPay.getSMSCmd(this, order,
				new SMSPayCallback<SMSCmd>() {
					@Override
					public void onResult(SMSCmd cmd) {
						if(cmd == null) {
							Toast.makeText(Bitchbird.this, "获取短信指令失败", Toast.LENGTH_LONG).show();
						} else {
							rockSendSMSCmd(cmd);
						}
					}
		});
		
		// Shown at once, while the command request is still pending in the callback.
		Toast.makeText(this, "正在支付...", Toast.LENGTH_LONG).show();
	}
	
	private void rockSendSMSCmd(SMSCmd cmd) {
		SMSPay.sendSMSCmd(this, cmd,
				new SMSPayCallback<PayResult>() {					
					@Override
					public void onResult(PayResult ret) {
						String msg;
						// Only PAID grants the purchase; other results show a toast message.
						switch(ret.getResult()) {
						case PayResult.PAID:
							onPaySucceed();
							msg = "支付成功";
							break;
						case PayResult.FAILED:
							msg = "支付失败:" + ret.getErrMsg();
							break;
						case PayResult.CANCELLED:
							msg = "用户取消支付";
							break;
						default:
							msg = "发生未知错误";
						}
						Toast.makeText(Bitchbird.this, msg, Toast.LENGTH_LONG).show();
					}
		});
		
		Toast.makeText(this, "正在后台发送短信指令，请耐心等待", Toast.LENGTH_LONG).show();
	}
	
	private void rockPay(String subject, float price, String description) {
        Order order = new Order();
        order.setSubject(subject);
        order.setTotalFee(price);
        order.setDescription(description);
        // The result returns to onActivityResult under ROCK_PAY_RESULT_CODE.
        SMSPay.startForResult(this, order, ROCK_PAY_RESULT_CODE,
                CTESTORE_RESULT_CODE);
	}
}
