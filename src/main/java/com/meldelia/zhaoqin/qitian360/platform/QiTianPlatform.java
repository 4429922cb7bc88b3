/*
 * Connects the game to the Matrix game-center SDK for login, account switching, payment, exit,
 * real-name registration, anti-addiction queries and score upload. Each operation builds an Intent
 * carrying a function code and extras, then passes it to Matrix.execute or Matrix.invokeActivity
 * with an IDispatcherCallback that parses the JSON result. The login and switch callbacks take the
 * access token from the result. A background thread then exchanges that token at the user-info
 * endpoint for an id, and back on the UI thread the id becomes mQihooUserInfo while the token goes
 * to the GL view. Payment and the other account operations need that user info (or offline mode)
 * and two static validity flags; the pay callback lowers these flags and the next login resets
 * them. loginGame and showPayScene store server, role and player values that later fill the order
 * and score fields.
 */
package com.meldelia.zhaoqin.qitian360.platform;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.meldelia.zhaoqin.GameActivity;
import com.meldelia.zhaoqin.demosp.payment.QihooPayInfo;
import com.meldelia.zhaoqin.demosp.utils.ProgressUtil;
import com.meldelia.zhaoqin.demosp.utils.QihooUserInfo;
import com.meldelia.zhaoqin.demosp.utils.QihooUserInfoTask;
import com.meldelia.zhaoqin.platform.AbstractPlatform;
import com.meldelia.zhaoqin.qitian360.R;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiTianPlatform extends AbstractPlatform
{
    private static final String RESPONSE_TYPE_CODE = "code";
    private static final String TAG = "SdkUserBaseActivity";
    /**
     * Static, so the init state is shared by every instance and survives one being replaced.
     * initSDK sets it, destroy clears it, and showLoginScene and onKeyDown read it.
     */
    private static boolean isSdkInited = false;
    private static int currentTime = 0;
    /**
     * Static validity flags, shared with isQTValid below. mPayCallback lowers them on its two
     * expiry codes, and getUserInfo or a pay result from -2 to 1 raises them again. doSdkPay
     * refuses to start while either is false.
     */
    private static boolean isAccessTokenValid = true;
    private static boolean isQTValid = true;
    private boolean mIsLandscape;
    private QihooUserInfo mQihooUserInfo;
    private String notifyUrl ="http://pay.example/service/confirm/qitian360";
    private String authorCode ="";
    private boolean isNeedClose=false;
	private String mAccessToken = null;
    /**
     * True only after an offline-mode login, and it lets checkLoginInfo pass without user info.
     * Every online login or switch clears it.
     */
    private boolean mIsInOffline = false;
    /**
     * Role, server and player values are written by showPayScene and loginGame and read later when
     * an order or score intent is built. They start empty, so an order built before they are set
     * carries empty strings.
     */
    private String mRoleName = "";
    private String mRoleId = "";
    private String mGameServerId = "";
    private String mPlayerLevel = "";
    private String mPlayerId = "";
    /**
     * A JVM system property can override the user-info endpoint; without it the default address is
     * used.
     */
    private String postUrl = System.getProperty("qitian360.user_me_url", "https://openapi.360.cn/user/me");


    public int getPlatformType()
    {
        return 63;
    }

    /**
     * The flag is set before showLoginScene is called, so that call goes straight to doSdkLogin
     * instead of initializing again. The Context argument is not used; the game activity is what
     * Matrix.init receives.
     */
    public void initSDK(Context activity)
    {
        GameActivity gameActivity = GameActivity.getGameActivity();
        Matrix.init(gameActivity);
        isSdkInited = true;
        showLoginScene();
        
    }

    /**
     * The first call initializes the SDK, which re-enters here and starts login. Later calls only
     * start a portrait login.
     */
    public void showLoginScene()
    {
        GameActivity activity = GameActivity.getGameActivity();     
        if(!isSdkInited)
        {
            initSDK(activity);
        }
        else
        {
            doSdkLogin(false);
        }
    }

    /**
     * Handles online login results. A cancel ends the handler. Otherwise offline state and the old
     * user info are cleared before the token is read, and user info comes back only once
     * getUserInfo's lookup succeeds.
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback()
    {
        public void onFinished(String data)
        {
            if (isCancelLogin(data))
            {
                return;
            }
            System.out.println(data);
            mIsInOffline = false;
            mQihooUserInfo = null;
            parseUserInfoFromLoginResult(data);
            // A malformed result yields null here, and TextUtils.isEmpty treats null and an empty
            // token alike, so both stop the flow with a toast.
            mAccessToken = parseAccessTokenFromLoginResult(data);
            if(!TextUtils.isEmpty(mAccessToken)){
            	getUserInfo();
            }
            else{
            	Toast.makeText(GameActivity.getGameActivity(), "get access_token failed!", Toast.LENGTH_LONG).show();
            }
        }
    };
    
    /**
     * Runs on the UI thread after a successful lookup. What goes to the GL view is the access
     * token, not the looked-up id.
     */
    private void onGotUserInfo(QihooUserInfo userInfo) {
        mQihooUserInfo = userInfo;
        Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().returnLogin360(mAccessToken);
    }

    /**
     * Matrix.destroy is called only if initSDK has run. The flag is then cleared, so the next
     * login in a recreated activity initializes the SDK again.
     */
    public void destroy()
    {
        GameActivity activity = GameActivity.getGameActivity();
        if (isSdkInited)
        {
            Matrix.destroy(activity);
            isSdkInited = false;
        }
    }

    /**
     * Always starts a portrait switch.
     */
    public void switchAccount()
    {
        doSdkSwitchAccount(false);
    }

    /**
     * Stores the role and server for the order that getQihooPay builds, then always starts a
     * portrait payment.
     */
    public void showPayScene(String gameServerId,String roleId,String roleName)
    {
        boolean isLandScape = false; 

        mRoleName = roleName;
        mRoleId = roleId;
        mGameServerId = gameServerId;
        
        doSdkPay(mQihooUserInfo, isLandScape);
    }

    /**
     * Uses the token and user info left by the last login. checkLoginInfo refuses it when there is
     * neither a valid user nor offline mode.
     */
    public void CheckAntiAddictedStatus()
    {
        doSdkAntiAddictionQuery(mAccessToken, mQihooUserInfo);
    }

   
    /**
     * Only records values, and serverName is not used. The level and id become the score and
     * topnid of a score upload, and the server id feeds the order fields.
     */
    public void loginGame(String serverId,String serverName,String playerLevel,String playerId)
    {
        mPlayerLevel = playerLevel;
        mPlayerId = playerId;   
        mGameServerId = serverId;
    }

    /**
     * Once the SDK is initialized, back and menu open the SDK quit dialog and other keys do
     * nothing. Before init, any key goes to the game's exit prompt. The method returns false in
     * every case.
     */
    public boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent) 
    {
        if (isSdkInited)
        {
            switch (pKeyCode)
            {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                quitGame();
                break;
            }
        }
        else
        {
            GameActivity.getGameActivity().onAskToExitGame();
        }
        return false;
    }
    
    public void quitGame()
    {
        doSdkQuit(false);
    }

    /**
     * Pairs with mQuitCallback, which only sets isNeedClose. The activity is finished and its
     * instance released on the next resume, and the flag is cleared first so this happens once per
     * confirmed quit.
     */
    public void resume()
    {
        if(isNeedClose)
        {
            isNeedClose=false;
            GameActivity.getGameActivity().finish();
            GameActivity.getGameActivity().deallocInstance();
        }
    }

    /**
     * A missing view reads as unchecked, so if the layout lacks these checkboxes every option is
     * false.
     */
    private boolean getCheckBoxBoolean(int id)
    {
        CheckBox cb = GameActivity.getGameActivity().findViewById(id);
        return null != cb ? cb.isChecked() : false;
    }

    /**
     * Returns null rather than an empty string when the field is not in the layout, so the
     * background extra is then null.
     */
    private String getUiBackgroundPicPath()
    {
        EditText  et = GameActivity.getGameActivity().findViewById(R.id.bgPictruePath);
        return null != et ? et.getText().toString() : null;
    }

    private String getUiBackgroundPathInAssets()
    {
        EditText  et = GameActivity.getGameActivity().findViewById(R.id.bgAssetsPicturePath);
        return null != et ? et.getText().toString() : null;
    }

	/**
	 * The offline checkbox picks the callback. When it is checked, results go through
	 * mLoginCallbackSupportOffline, which may accept an offline login before falling back to
	 * mLoginCallback.
	 */
	protected void doSdkLogin(boolean isLandScape) {

        mIsInOffline = false;

        Intent intent = getLoginIntent(isLandScape);

        IDispatcherCallback callback = mLoginCallback;

        if( getCheckBoxBoolean(R.id.isSupportOffline) ){
            callback = mLoginCallbackSupportOffline;
        }

        Matrix.execute(GameActivity.getGameActivity(), intent, callback);

    }

    /**
     * A result whose data.mode is "offline" sets offline mode and keeps whatever user info parses,
     * with no token and no server lookup. Any other mode is handed whole to mLoginCallback. A
     * result without a data object throws, is logged and changes nothing.
     */
    private IDispatcherCallback mLoginCallbackSupportOffline = new IDispatcherCallback() {
        @Override
        public void onFinished(String data)
        {
            if (isCancelLogin(data))
            {
                return;
            }
            try {
                JSONObject joRes = new JSONObject(data);
                JSONObject joData = joRes.getJSONObject("data");
                String mode = joData.optString("mode", "");

                // 离线模式
                if( !TextUtils.isEmpty(mode) && mode.equals("offline") ){
                    Toast.makeText(GameActivity.getGameActivity(), "login success in offline mode", Toast.LENGTH_SHORT).show();

                    mIsInOffline = true;
                    // This parse returns null when any key is missing, so mQihooUserInfo may be
                    // null here. checkLoginInfo still passes because the offline flag is set.
                    mQihooUserInfo = parseUserInfoFromLoginResult(data);
                    System.out.println(data);
                }
                // 在线模式
                else{
                    // mLoginCallback checks for a cancel again and parses the same data from the
                    // start.
                    mLoginCallback.onFinished(data);
                }
            }
            catch(Exception e){
                Log.e(TAG, "mLoginCallbackSupportOffline exception", e);
            }
        }
    };

	/**
	 * Makes the same callback choice as doSdkLogin, but launches the switch intent through
	 * Matrix.invokeActivity.
	 */
	protected void doSdkSwitchAccount(boolean isLandScape){
    	 Intent intent = getSwitchAccountIntent(isLandScape);
         IDispatcherCallback callback = mAccountSwitchCallback;

         if( getCheckBoxBoolean(R.id.isSupportOffline) ){
             callback = mAccountSwitchSupportOfflineCB;
         }
	        Matrix.invokeActivity(GameActivity.getGameActivity(), intent, callback);  
	    }

    /**
     * Like mLoginCallback, this callback clears mIsInOffline and mQihooUserInfo, so a failed lookup
     * leaves no earlier user behind to pay with the new token.
     */
    private IDispatcherCallback mAccountSwitchCallback = new IDispatcherCallback()
    {
        @Override
        public void onFinished(String data)
        {
            if (isCancelLogin(data))
            {
                return;
            }
            System.out.println(data);
            mIsInOffline = false;
            mQihooUserInfo = null;
            parseUserInfoFromLoginResult(data);
            mAccessToken = parseAccessTokenFromLoginResult(data);
            if(!TextUtils.isEmpty(mAccessToken)){
            	getUserInfo();
            }
            else{
            	Toast.makeText(GameActivity.getGameActivity(), "get access_token failed!", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Chosen when the offline checkbox is set, yet its steps match mAccountSwitchCallback, so a
     * switch never enters offline mode.
     */
    private IDispatcherCallback mAccountSwitchSupportOfflineCB = new IDispatcherCallback()
    {
        @Override
        public void onFinished(String data)
        {
            if (isCancelLogin(data))
            {
                return;
            }
            System.out.println(data);
            mIsInOffline = false;
            mQihooUserInfo = null;
            parseUserInfoFromLoginResult(data);
            mAccessToken = parseAccessTokenFromLoginResult(data);
            if(!TextUtils.isEmpty(mAccessToken)){
            	getUserInfo();
            }
            else{
            	Toast.makeText(GameActivity.getGameActivity(), "get access_token failed!", Toast.LENGTH_LONG).show();
            }
        }
    };
    
	/**
	 * Targets the SDK's ContainerActivity with function code 257. Most flags come from the layout
	 * checkboxes, while the auto-login switch extra is always true.
	 */
	private Intent getLoginIntent(boolean isLandScape)
    {
        Intent intent = new Intent(GameActivity.getGameActivity(), ContainerActivity.class);

        intent.putExtra("screen_orientation", isLandScape);

        intent.putExtra("function_code", 257);
        intent.putExtra("login_show_close_icon",
                getCheckBoxBoolean(R.id.isShowClose));
        intent.putExtra("support_offline",
                getCheckBoxBoolean(R.id.isSupportOffline));
        intent.putExtra("show_autologin_switch", true);
        intent.putExtra("hide_wellcom",
                getCheckBoxBoolean(R.id.isHideWellcome));
        intent.putExtra("ui_background_pictrue",
                getUiBackgroundPicPath());
        intent.putExtra("ui_background_picture_in_assets",
                getUiBackgroundPathInAssets());
        intent.putExtra("autologin_noui",
                getCheckBoxBoolean(R.id.isAutoLoginHideUI));
        intent.putExtra("show_dlg_on_failed_autologin",
                getCheckBoxBoolean(R.id.isShowDlgOnFailedAutoLogin));
        return intent;
    }

	/**
	 * Differs from the login intent in its function code (258), its social-share debug flag, and
	 * in having no auto-login extras.
	 */
	private Intent getSwitchAccountIntent(boolean isLandScape)
	    {
	        Intent intent = new Intent(GameActivity.getGameActivity(), ContainerActivity.class);
	        intent.putExtra("screen_orientation", isLandScape);
	        intent.putExtra("function_code", 258);
	        intent.putExtra("login_show_close_icon", getCheckBoxBoolean(R.id.isShowClose));
	        intent.putExtra("support_offline", getCheckBoxBoolean(R.id.isSupportOffline));
	        intent.putExtra("hide_wellcom", getCheckBoxBoolean(R.id.isHideWellcome));
	        intent.putExtra("ui_background_pictrue", getUiBackgroundPicPath());
	        intent.putExtra("ui_background_picture_in_assets", getUiBackgroundPathInAssets());
	        intent.putExtra("social_share_debug", getCheckBoxBoolean(R.id.isDebugSocialShare));
	        return intent;
	    }
	
    /**
     * A result whose errno is -1, or is absent (optInt then returns -1), counts as a cancel and
     * opens the game's exit prompt. For example, {"errno":0} returns false. Unparseable data also
     * returns false, so callers go on and fail in their own parsing.
     */
    private boolean isCancelLogin(String data) {

        try {
            JSONObject joRes = new JSONObject(data);
            int errno = joRes.optInt("errno", -1);
            if (-1 == errno) {
                GameActivity.getGameActivity().onAskToExitGame();
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Walks data.accessinfo.user_me. A missing level or any parse error yields null and prints the
     * stack trace.
     */
    private QihooUserInfo parseUserInfoFromLoginResult(String loginRes) {
        QihooUserInfo info = null;
        try {
            JSONObject joRes = new JSONObject(loginRes);
            JSONObject joData = joRes.getJSONObject("data");
            JSONObject joAccessinfo = joData.getJSONObject("accessinfo");
            JSONObject joUserMe = joAccessinfo.getJSONObject("user_me");
            info = QihooUserInfo.parseUserInfo(joUserMe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Reads data.access_token and returns null when data or the key is missing.
     */
    private String parseAccessTokenFromLoginResult(String loginRes){
    	String accessToken = null;
        try {
            JSONObject joRes = new JSONObject(loginRes);
            JSONObject joData = joRes.getJSONObject("data");
            accessToken = joData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return accessToken;
    }
    /**
     * The server lookup runs on its own thread, since Android forbids network calls on the UI
     * thread; its result is handled and the progress dialog dismissed back on the UI thread. Both
     * validity flags are reset first, so a fresh login undoes an expiry recorded by an earlier pay
     * callback.
     */
    private void getUserInfo(){
    	
        isAccessTokenValid = true;
        isQTValid = true;

        // Only the progress dialog's cancel listener below refers to this task.
        final QihooUserInfoTask userInfoTask = QihooUserInfoTask.newInstance();
        final ProgressDialog progress = ProgressUtil.show(
                GameActivity.getGameActivity(),
                R.string.get_user_title, 
                R.string.get_user_message, new DialogInterface.OnCancelListener() {
                    
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        if(null != userInfoTask)
                        {
                            userInfoTask.doCancel();
                        }
                    }
                });
   
        //向服务器请求uid
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getUidFromServer starts from "" and never returns null, so the isEmpty check
                // below is the failure test.
                final String uid = getUidFromServer();
                GameActivity.getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure mQihooUserInfo stays null from the login callback, so pay and
                        // the other account operations are refused until a later login succeeds.
                        // The dialog is dismissed on both paths.
                        if( uid.isEmpty() ){
                            Toast.makeText(GameActivity.getGameActivity(), "从应用服务器获取用户信息失败", Toast.LENGTH_LONG).show();
                            
                        }else{
                 
                            // Only the id is filled in.
                            QihooUserInfo info = new QihooUserInfo();
                            info.setId(uid);
                            onGotUserInfo(info);
                        }          
                        progress.dismiss();     
                    }
                });
            }
        }).start();
    }
    
    
    /**
     * A blocking network call, run from the worker thread in getUserInfo. It returns "" for a
     * non-200 status, an empty body, or any exception (a body without "id" included), and the id
     * string otherwise.
     */
    private String getUidFromServer(){
        String uid = null;
        try
        {
            uid = "";
            String bufStr = "";            
            // Form encoding at work: the token "ab c" becomes "access_token=ab+c&", and the fields
            // part becomes "fields=id%2Cname%2Cavatar", because URLEncoder turns spaces into + and
            // commas into %2C.
            String strtoken="access_token="+URLEncoder.encode(mAccessToken, "UTF-8")+"&"; 
            String strFieldsParam = "fields="+URLEncoder.encode("id,name,avatar", "UTF-8");

            bufStr = strtoken + strFieldsParam;        
                    
            byte[] postData = bufStr.getBytes("UTF-8");
            URL url = new URL(postUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // setDoOutput lets the parameters below be written as the request body.
            // getResponseCode then sends the request and waits for the reply.
            conn.setDoOutput(true);       
            
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(postData);
            outputStream.close();
            
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                
                BufferedReader bufferedReader =new BufferedReader(new InputStreamReader(conn.getInputStream()));                
                StringBuffer strBuffer = new StringBuffer();            
                String line = "";            
            
                // Lines are joined without separators, which JSON parsing tolerates.
                while ((line = bufferedReader.readLine()) != null) {          
                    strBuffer.append(line);         
                } 
                bufferedReader.close();
                
                if(!strBuffer.toString().isEmpty()){
                    System.out.println(strBuffer.toString());
                    JSONObject jsonRoot = new JSONObject(strBuffer.toString());
                    uid = jsonRoot.getString("id");                    
                }
            }          
            conn.disconnect();
        }
        catch (Exception e)
        {
            Log.e(TAG, "getUidFromServer exception", e);
        }
        return uid; 
    }
	
	
    /**
     * Opens the SDK exit screen with function code 2050. The outcome arrives in mQuitCallback.
     */
    protected void doSdkQuit(boolean isLandScape)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putInt("function_code", 2050);
        bundle.putString("ui_background_pictrue", "");
        Intent intent = new Intent(GameActivity.getGameActivity(), ContainerActivity.class);
        intent.putExtras(bundle);
        Matrix.invokeActivity(GameActivity.getGameActivity(), intent, mQuitCallback);
    }

    /**
     * Any "which" other than 0 schedules closing on the next resume; a missing value reads as -1
     * and counts too. Unparseable data is only printed and leaves the game running.
     */
    private IDispatcherCallback mQuitCallback = new IDispatcherCallback()
    {
        @Override
        public void onFinished(String data)
        {
            try
            {
                JSONObject jsonRes = new JSONObject(data);
                int which = jsonRes.optInt("which", -1);
                switch (which)
                {
                case 0: // 取消退出
                    break;

                default:
                    isNeedClose=true;
                    break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Empty or null data is ignored. optInt defaults to 0, so a result with no error_code is
     * handled as code 0.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback()
    {
        @Override
        public void onFinished(String data)
        {
            if (!TextUtils.isEmpty(data))
            {
                boolean isCallbackParseOk = false;
                try
                {
                    JSONObject jsonRes = new JSONObject(data);
                    int errorCode = jsonRes.optInt("error_code");
                    // Set as soon as the JSON parses, so the format-error toast below appears only
                    // when the data is not a JSON object.
                    isCallbackParseOk = true;
                    switch (errorCode)
                    {
                    case -2:
                    case -1:
                    case 0:
                    case 1:
                        // Any code from -2 to 1 restores both validity flags, which re-enables
                        // doSdkPay after an earlier expiry. The toast text is the
                        // pay_callback_toast resource formatted with the code and the message.
                        isAccessTokenValid = true;
                        isQTValid = true;
                        String errMsg = jsonRes.optString("error_msg");
                        String msg = GameActivity.getGameActivity().getString(
                                          R.string.pay_callback_toast,
                                          errorCode,
                                          errMsg);
                        Toast.makeText(GameActivity.getGameActivity(), msg,
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Each of the two expiry codes blocks later payments in doSdkPay until
                    // getUserInfo resets the flags on the next login.
                    case 4009911:
                        isQTValid = false;
                        // QT登录态过期，需要重新登录
                        Toast.makeText(GameActivity.getGameActivity(), R.string.qt_invalid,
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 4010201:
                        // AccessToken过期，需要重新登录
                        isAccessTokenValid = false;
                        Toast.makeText(
                                GameActivity.getGameActivity(),
                                R.string.access_token_invalid,
                                Toast.LENGTH_SHORT).show();
                        break;
                    // Other codes leave both flags as they are and show nothing.
                    default:
                        break;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                if (!isCallbackParseOk)
                {
                	Toast.makeText(
                			GameActivity.getGameActivity(),
                			GameActivity.getGameActivity().getString(R.string.data_format_error),
                			Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * Combines the logged-in id with the stored role and server values. The id is null in offline
     * mode or before a lookup succeeds. The order id is server + role + current millis; for
     * example "s1", "r9" and 123456 give "s1r9123456".
     */
    private QihooPayInfo getQihooPay(String moneyAmount)
    {
        String qihooUserId = null;
        if (mQihooUserInfo != null)
        {
            qihooUserId = mQihooUserInfo.getId();
        }

        // The exchange rate and product id are the same strings in every order.
        String exchangeRate="10";
        String productName=GameActivity.getGameActivity().getString(R.string.yuanbao);
        String productId="produceId";
        
       
        String appName=GameActivity.getGameActivity().getString(R.string.app_name);
        String appUserName=mRoleName;
        String appUserId=mRoleId;
        String appExt1=mGameServerId;
        String appExt2=GameActivity.getGameActivity().getString(R.string.demo_pay_app_ext2);
        String appOrderId=mGameServerId + mRoleId + System.currentTimeMillis();
        

        QihooPayInfo qihooPay = new QihooPayInfo();
        qihooPay.setQihooUserId(qihooUserId);
        qihooPay.setNotifyUri(notifyUrl);
        qihooPay.setMoneyAmount(moneyAmount);
        qihooPay.setExchangeRate(exchangeRate);
        qihooPay.setProductName(productName);
        qihooPay.setProductId(productId);
        qihooPay.setAppName(appName);
        qihooPay.setAppUserName(appUserName);
        qihooPay.setAppUserId(appUserId);
        qihooPay.setAppExt1(appExt1);
        qihooPay.setAppExt2(appExt2);
        qihooPay.setAppOrderId(appOrderId);

        return qihooPay;
    }

    /**
     * isFixed true gives the amount "100" and false gives "0"; doSdkPay passes false.
     */
    protected QihooPayInfo getQihooPayInfo(boolean isFixed)
    {
        String moneyAmount = "0";
        QihooPayInfo payInfo;
        if (isFixed)
        {
        	moneyAmount="100";
            payInfo = getQihooPay(moneyAmount);
        }
        else
        {
        	 payInfo = getQihooPay(moneyAmount);
        }
        return payInfo;
    }

    /**
     * Copies each QihooPayInfo field into the bundle under the SDK's key names, using function
     * code 1025.
     */
    protected Intent getPayIntent(boolean isLandScape, QihooPayInfo pay)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("qihoo_user_id", pay.getQihooUserId());
        bundle.putString("amount", pay.getMoneyAmount());
        bundle.putString("rate", pay.getExchangeRate());
        bundle.putString("product_name", pay.getProductName());
        bundle.putString("product_id", pay.getProductId());
        bundle.putString("notify_uri", pay.getNotifyUri());
        bundle.putString("app_name", pay.getAppName());
        bundle.putString("app_user_name", pay.getAppUserName());
        bundle.putString("app_user_id", pay.getAppUserId());
        bundle.putString("app_ext_1", pay.getAppExt1());
        bundle.putString("app_ext_2", pay.getAppExt2());
        bundle.putString("app_order_id", pay.getAppOrderId());
        bundle.putInt("function_code", 1025);
        Intent intent = new Intent(GameActivity.getGameActivity(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /*
     * 第三方应用调用SDK中的支付功能
     */
    protected void doSdkPay(QihooUserInfo usrinfo, boolean isLandScape)
    {
        if (!checkLoginInfo(usrinfo))
        {
            return;
        }
        
        if (!isAccessTokenValid)
        {
            Toast.makeText(GameActivity.getGameActivity(),
                    R.string.access_token_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!isQTValid)
        {
            Toast.makeText(GameActivity.getGameActivity(), R.string.qt_invalid,
                    Toast.LENGTH_SHORT).show();
            return;
        }
		boolean isFixed = false; 
        QihooPayInfo payInfo = getQihooPayInfo(isFixed);
        Intent intent = getPayIntent(isLandScape, payInfo);
        intent.putExtra("function_code", 1025);
        Matrix.invokeActivity(GameActivity.getGameActivity(), intent, mPayCallback);
    }

    /*
     * 第三方应用退出当前用户
     */
    protected void doSdkLogout(QihooUserInfo usrInfo)
    {
        if (!checkLoginInfo(usrInfo))
        {
            return;
        }
        Intent intent = getLogoutIntent(); // 获取SDK启动Activity所需要的Intent
        Matrix.execute(GameActivity.getGameActivity(), intent, new IDispatcherCallback()
        {
            @Override
            public void onFinished(String data)
            {
                Toast.makeText(GameActivity.getGameActivity(), data, Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    private Intent getLogoutIntent()
    {
        Intent intent = new Intent();
        intent.putExtra("function_code", 265);
        return intent;
    }

    /*
     * 检查是否已登录，未登录时提示用户
     */
    private boolean checkLoginInfo(QihooUserInfo info)
    {
        boolean result = true;
        if (!mIsInOffline && (null == info || !info.isValid()))
        {
            Toast.makeText(GameActivity.getGameActivity(),
                    "需要登录才能执行此操作",
                    Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

  
    /**
     * After checkLoginInfo, usrinfo can still be null in offline mode, so the id passed on may be
     * null. The real-name screen's result is ignored.
     */
    protected void doSdkRealNameRegister(QihooUserInfo usrinfo, boolean isLandScape)
    {
        if (!checkLoginInfo(usrinfo))
        {
            return;
        }
        String qihooUserId = null;
        if (usrinfo != null)
        {
            qihooUserId = usrinfo.getId();
        }
        Intent intent = getRealNameRegisterIntent(isLandScape, qihooUserId);
        Matrix.invokeActivity(GameActivity.getGameActivity(), intent, new IDispatcherCallback()
        {
            @Override
            public void onFinished(String data)
            {
                // No callback
            }
        });
    }

    private Intent getRealNameRegisterIntent(boolean isLandScape, String qihooUserId)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("qihoo_user_id", qihooUserId);
        bundle.putString("ui_background_pictrue", "");
        bundle.putInt("function_code", 260);
        Intent intent = new Intent(GameActivity.getGameActivity(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * 防沉迷查询
     */
    protected void doSdkAntiAddictionQuery(String accessToken, QihooUserInfo userInfo)
    {
        if (!checkLoginInfo(userInfo))
        {
            return;
        }
        String qihooUserId = null != userInfo ? userInfo.getId() : null;
        Intent intent = getAntiAddictionIntent(accessToken, qihooUserId);
        Matrix.execute(GameActivity.getGameActivity(), intent, new IDispatcherCallback()
        {
            @Override
            public void onFinished(String data)
            {
                if (!TextUtils.isEmpty(data))
                {
                    try
                    {
                        JSONObject jsonRes = new JSONObject(data);
                        int errorCode = jsonRes.optInt("error_code");
                        if (errorCode == 0)
                        {
                            JSONObject contentData = jsonRes.getJSONObject("content");
                            if (null != contentData)
                            {
                                JSONArray retData = contentData.getJSONArray("ret");
                                if ((null != retData) && (retData.length() > 0))
                                {
                                    JSONObject statusData = retData
                                            .getJSONObject(0);
                                    int status = statusData.optInt("status");
                                    // 按实名认证状态输出查询结果
                                    switch (status)
                                    {
                                    case 0:
                                        System.out
                                                .println(GameActivity.getGameActivity()
                                                        .getString(
                                                                R.string.anti_addiction_query_result_0));
                                        break;
                                    case 1:
                                        System.out
                                                .println(GameActivity.getGameActivity()
                                                        .getString(
                                                                R.string.anti_addiction_query_result_1));
                                        break;
                                    case 2:
                                        System.out
                                                .println(GameActivity.getGameActivity()
                                                        .getString(
                                                                R.string.anti_addiction_query_result_2));
                                        break;
                                    default:
                                        break;
                                    }
                                }
                                else
                                {
                                    Toast.makeText(GameActivity.getGameActivity(),
                                            GameActivity.getGameActivity().getString(
                                                    R.string.anti_addiction_query_exception),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                            else
                            {
                                Toast.makeText(GameActivity.getGameActivity(),
                                        GameActivity.getGameActivity().getString(
                                                R.string.anti_addiction_query_exception),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            Toast.makeText(GameActivity.getGameActivity(),
                                    jsonRes.optString("error_msg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        Toast.makeText(GameActivity.getGameActivity(),
                                GameActivity.getGameActivity().getString(
                                        R.string.anti_addiction_query_exception),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Sends function code 2052 with the token and user id, either of which may be null.
     */
    private Intent getAntiAddictionIntent(String accessToken, String qihooUserId)
    {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", accessToken);
        bundle.putString("qihoo_user_id", qihooUserId);
        bundle.putInt("function_code", 2052);
        Intent intent = new Intent(GameActivity.getGameActivity(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /*
     * 第三方应用上传积分数据
     */
    protected void doSdkUploadScore(QihooUserInfo usrInfo)
    {
        if (!checkLoginInfo(usrInfo))
        {
            return;
        }
        Intent intent = getUploadScoreIntent(); // 获取SDK启动Activity所需要的Intent
        Matrix.execute(GameActivity.getGameActivity(), intent, new IDispatcherCallback()
        {
            @Override
            public void onFinished(String data)
            {
                Toast.makeText(GameActivity.getGameActivity(),
                        "doSdkUploadScore: " + data,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The player level from loginGame is sent as the score and the player id as topnid; both are
     * "" until loginGame runs. Like the logout intent, this one sets no target class.
     */
    private Intent getUploadScoreIntent()
    {
        String strScore = mPlayerLevel;
        String topnid = mPlayerId;
        Intent intent = new Intent();
        intent.putExtra("function_code", 516);
        intent.putExtra("score", strScore);
        intent.putExtra("topnid", topnid);
        return intent;
    }


}
