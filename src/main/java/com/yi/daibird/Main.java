/*
 * Hosts the Cocos2d-x game and serves as the Java side that native code reaches through static
 * methods. The static block loads the native library, and onCreate sets m_instance before it
 * starts payment, analytics and the notification service. Every static helper reads m_instance, so
 * none of them can run before the activity is created. Purchase outcomes come back through
 * IPayListener and are passed to native code as the charge index plus 800, and each one is also
 * logged as an analytics event. The other helpers supply version, channel, IMSI and signature
 * data, open web pages, post signed rankings and share through the WX open SDK.
 */
package com.yi.daibird;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yi.common.Func;
import com.yi.common.HttpHelp;
import com.yi.common.Md5Helper;
import com.yi.common.XmlHelp;
import com.yi.daibird.notification.NotificationService;
import com.yi.daibirdbase.WebWindow;
import com.yi.protocol.IPayListener;
import com.yi.sdkdataeye.R;

import java.security.MessageDigest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Main extends Cocos2dxActivity implements IPayListener {
    
    /**
     * Assigned in onCreate. The static helpers below dereference it without a null check.
     */
    public static Main m_instance = null;
    public static final int STATISTICS = 100;
    public static final int SHOW_MSG = 101;
    public static final int WIIPAY_PAY = 1;
    public static final int MM_PAY = 2;
    public static final int UNI_PAY = 3;
    public static final int CTE_PAY = 4;
    public static final int FEIFAN_PAY = 5;
    public static final int FEIFAN_PAY_RESULT = 6;
    private final int CTESTORE_RESULT_CODE  = 0;
    /**
     * Passed unchanged as the source argument to both native payment callbacks.
     */
    public static int       chargeSource = 0;
    private String                     payCode;

    static {
        // Must run before any native method is called, which is why it sits in the static
        // initializer rather than in onCreate.
        System.loadLibrary("cocos2dcpp");
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {          
        super.onCreate(savedInstanceState);
        // Set before the init calls below, so any of them that reach back into the static helpers
        // find an instance.
        m_instance = this;
        
		// Registers this activity as the IPayListener, so purchase results return to onPaySucceed,
		// onPayFailed and onPayCancel.
		Payment.init(this, this);
		Statistics.init(this);
		startService(new Intent(this,
				NotificationService.class));
		
        Func.logi(getSignature());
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

    /**
     * Volume keys move the music stream one step and show the system volume UI. The method returns
     * true for every key code, so no key press falls through to default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 当前的媒体音量
        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, --current, AudioManager.FLAG_SHOW_UI);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++current, AudioManager.FLAG_SHOW_UI);
            break;
        }

        return true;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5 , 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
    
    /**
     * Relies on Payment.pay having stored a valid EGoodsType ordinal, because the initial value of
     * -1 would make the values() lookup throw. For example, iChargeid 3 sends 803 to native code
     * and logs "charge_succeed_" followed by the name of the fourth constant.
     */
    public void onPaySucceed()
    {
        nativePaySuccess(Payment.iChargeid+800, chargeSource);
        EGoodsType gt = EGoodsType.values()[Payment.iChargeid];
        Statistics.onEvent("charge_succeed_"+gt.toString());
        // mTelecom is assigned in Payment.pay before each order. Only these three carrier values
        // produce an extra event.
        if(Payment.mTelecom.equals("yidong")){
        	Statistics.onEvent("charge_succeed_telecom_yidong");
        }
        else if(Payment.mTelecom.equals("liantong")){
        	Statistics.onEvent("charge_succeed_telecom_liantong");
        }
        else if(Payment.mTelecom.equals("dianxin")){
        	Statistics.onEvent("charge_succeed_telecom_dianxin");
        }
    }
    
   /**
    * Failure and cancel both report nativePayFailed with the same offset ID. Only the analytics
    * event name tells them apart.
    */
   public void onPayFailed()
    {
        nativePayFailed(Payment.iChargeid+800, chargeSource);
        EGoodsType gt = EGoodsType.values()[Payment.iChargeid];
        Statistics.onEvent("charge_failed_"+gt.toString());
    }
   
   public void onPayCancel(){
	   nativePayFailed(Payment.iChargeid+800, chargeSource);
	   EGoodsType gt = EGoodsType.values()[Payment.iChargeid];
       Statistics.onEvent("charge_cancel_"+gt.toString());
   }

    public static native void nativePaySuccess(int chargeId, int source);
    public static native void nativePayFailed(int chargeId, int source);

    /**
     * Always reports logged in, and login below does nothing.
     */
    public static boolean isLogin() {
        return true;
    }

    public static void login() {
    }

    public static String getAppName() {
    	return m_instance.getResources().getString(R.string.app_name);
    }

    public static String getPublisher() {
        return m_instance.getResources().getString(com.norrovo.daibird.R.string.publisher);
    }

    public static String getSignature() {
        return Func.getSignature(m_instance);
    }

    public static String getChannel() {
        return Statistics.getMMChID(m_instance);       
    }

    public static Object getInstance() {
        return m_instance;
    }
    /**
     * Returns the literal string "null" when the package lookup fails, whereas getVersionCode
     * returns 0 in that case.
     */
    public static String getVersionName(){
        String version = "null";
        PackageInfo packageInfo = null;  
        try {
     	   packageInfo = m_instance.getPackageManager().getPackageInfo(m_instance.getPackageName(), 0);
     	   version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {    
        }  
        return version;       
    }
    
    public static int getVersionCode(){
        int code = 0;
        PackageInfo packageInfo = null;  
        try {
     	   packageInfo = m_instance.getPackageManager().getPackageInfo(m_instance.getPackageName(), 0);
     	   code = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {    
        } 
        return code;
    }
    
    public static String getIMSI() {
        TelephonyManager telManager = (TelephonyManager) m_instance.getSystemService(Context.TELEPHONY_SERVICE);  
        
        String imsi = telManager.getSubscriberId();

	    // A missing subscriber ID becomes an empty string, so ranking and chargeStatistics still
	    // build their strings with an empty user.
	    if(imsi ==null) {
	       imsi = "";
	    }
	    Log.i("YILOG", "imsi: "+imsi);
	    return imsi;
    }
    
    public static boolean isMusicEnabled()
    {
        String value = XmlHelp.getString(m_instance.getFilesDir().getParent() + "/shared_prefs/Cocos2dxPrefsFile.xml",
                "boolean", "is_opened_sound");
        // Only the exact value "false" disables music. Any other returned value counts as enabled.
        if (value.equals("false"))
        {
            return false;
        }
        return true;
    }
    
    public static void exitGame()
    {
    	// Analytics are told about the exit first, because nothing after killProcess can be relied
    	// on to run.
    	Statistics.onKillProcessOrExit();
    	android.os.Process.killProcess(android.os.Process.myPid());
    	System.exit(0);
    }
    
    /**
     * Hands the URL to whatever external app handles ACTION_VIEW. openWeb instead opens the in-app
     * WebWindow with a "url" extra.
     */
    public static void openwebDefault(String url)
    {
    	Log.i("YILOG", "new version url:"+url);
    	Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");    
        Uri content_url = Uri.parse(url);   
        intent.setData(content_url);
        m_instance.startActivity(intent);
    }
    public static void openWeb(String url) {
    	Log.i("YILOG", "url:-----:"+url);
        Intent intent = new Intent();
        intent.setClass(m_instance, WebWindow.class);
        intent.putExtra("url", url);
        m_instance.startActivity(intent);
    }
    
    /**
     * Same as openWeb, but adds the "method" and "postdata" extras to request a POST.
     */
    public static void postWeb(String url, String postdata) {
        Intent intent = new Intent();
        intent.setClass(m_instance, WebWindow.class);
        intent.putExtra("url", url);
        intent.putExtra("method", "post");
        intent.putExtra("postdata", postdata);
        m_instance.startActivity(intent);
    }
    
    public static void ranking(int score, int maxScore, String pw){
    	// The posted history value is never lower than the current score. For example, score 12
    	// with maxScore 9 posts history=12.
    	if(maxScore < score){
    		maxScore = score;
    	}
    	String user = getIMSI();
    	String channel = getChannel();
    	// The signing input concatenates the values with no separators. With an empty IMSI, score
    	// 12 and maxScore 12 it begins "1212", followed by the channel and pw.
    	String originalStr = user+score+maxScore+channel+pw;
    	MessageDigest digest = Md5Helper.getMd5Ins();
    	Md5Helper.updateString(digest, originalStr);
        // The signature is the MD5 digest rendered as hex by Md5Helper, and it is sent as the sign
        // field.
        String sign = Md5Helper.byteArrToHexString(digest.digest());
    	
    	String version = getVersionName();
    	String url = "http://game-server.example/service.php";
    	String data = "user="+user+"&score="+score+"&history="+maxScore+"&version="+version+"&channel="+channel+"&sign="+sign;
    	postWeb(url, data);
    	Statistics.onEvent("event_ranking");
    }
    
    /**
     * A new IWXAPI is created and registered on every call, then sends a webpage message with a
     * fixed URL and description.
     */
    public static void wxshare(int scene) {
        String APP_ID = "WX_APP_ID_PLACEHOLDER";
        IWXAPI wxapi = WXAPIFactory.createWXAPI(m_instance,APP_ID,false);
        wxapi.registerApp(APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://game-site.example/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.description = "要么飞，要么坠落！来PK一下谁才是真的指尖英雄吧";
        // Only scene 1 sets a title and targets the timeline. Any other value leaves the title and
        // req.scene at the SDK defaults.
        if(1==scene) msg.title = "要么飞，要么坠落！来PK一下谁才是真的指尖英雄吧";
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as the transaction ID, which is distinct for calls
        // made in different milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if(1==scene) req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxapi.sendReq(req);
    }
    
    public static void event3k(final String logFunctionId,final String order) {
    }

    
    public static void chargeStatistics() {
		String user = getIMSI();
    	String channel = getChannel();
    	// The sign covers the IMSI, the current charge index and a fixed host string, while the
    	// channel is sent unsigned in the query.
    	String originalStr = user+Payment.iChargeid+"game-server.example";
    	MessageDigest digest = Md5Helper.getMd5Ins();
    	Md5Helper.updateString(digest, originalStr);
        String sign = Md5Helper.byteArrToHexString(digest.digest());
    	
    	String url = "http://game-server.example/statistics.php?user="+user+"&point="+Payment.iChargeid+"&channel="+channel+"&sign="+sign;
    	// Sends a GET request through HttpHelp, reporting the index last stored by Payment.pay.
    	HttpHelp.setRequest(url);
    }
 
    /**
     * Returns the hex MD5 of the input, using the same Md5Helper steps as ranking.
     */
    public static String md5(String in) {
    	MessageDigest digest = Md5Helper.getMd5Ins();
    	Md5Helper.updateString(digest, in);
        return Md5Helper.byteArrToHexString(digest.digest());
    }

}
