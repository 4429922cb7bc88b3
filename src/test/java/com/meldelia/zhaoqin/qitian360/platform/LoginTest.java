package com.meldelia.zhaoqin.qitian360.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.meldelia.zhaoqin.qitian360.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends PlatformTestBase
{
    private static String engineToken()
    {
        // This reads the token handed to the engine. It stays null until a login completes for the
        // current view.
        return Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().getLoginToken();
    }

    @Test
    public void loginHandsTokenToEngineAndStoresUser()
    {
        ((CheckBox) activity.findViewById(R.id.isShowClose)).setChecked(true);
        ((EditText) activity.findViewById(R.id.bgPictruePath)).setText("bg.png");
        // The answer is set directly instead of through login(), so the progress dialog can be
        // seen before the lookup ends.
        Matrix.setAnswer(257, tokenAnswer("token-a"));
        platform.showLoginScene();
        // The lookup is off the UI thread: the UI thread is free while the dialog shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The engine has no token until awaitUserInfo runs the lookup's result on the main looper.
        assertNull(engineToken());
        awaitUserInfo();

        assertTrue(Matrix.isInited());
        Intent intent = Matrix.getLastIntent();
        assertEquals(257, intent.getIntExtra("function_code", 0));
        // The checked box must be sent as true. The offline box, left unchecked, must be sent as
        // false, which is why its read uses a default of true.
        assertTrue(intent.getBooleanExtra("login_show_close_icon", false));
        assertFalse(intent.getBooleanExtra("support_offline", true));
        assertEquals("bg.png", intent.getStringExtra("ui_background_pictrue"));
        assertEquals("token-a", engineToken());
        assertEquals("1001", pay().getString("qihoo_user_id"));
    }

    @Test
    public void offlineLoginLetsPayThroughWithoutUser()
    {
        ((CheckBox) activity.findViewById(R.id.isSupportOffline)).setChecked(true);
        // An offline answer carries no token, so no lookup dialog shows and login() returns at
        // once.
        login("{\"errno\":0,\"data\":{\"mode\":\"offline\"}}");
        assertEquals("login success in offline mode", lastToast());
        assertTrue(Matrix.getLastIntent().getBooleanExtra("support_offline", false));
        // Pay is still sent in offline mode, with no user id.
        assertNull(pay().getString("qihoo_user_id"));
        // This confirms that a pay intent (1025) was the last one sent, not a refusal.
        assertEquals(1025, Matrix.getLastIntent().getIntExtra("function_code", 0));

        // A later online login must replace the offline state with user 1002.
        login(tokenAnswer("token-b"));
        assertEquals("token-b", engineToken());
        assertEquals("1002", pay().getString("qihoo_user_id"));
    }

    @Test
    public void switchAccountReplacesUser()
    {
        login(tokenAnswer("token-a"));
        Matrix.setAnswer(258, tokenAnswer("token-b"));
        platform.switchAccount();
        awaitUserInfo();

        Intent intent = Matrix.getLastIntent();
        assertEquals(258, intent.getIntExtra("function_code", 0));
        assertEquals("invokeActivity", Matrix.getLastEntry());
        // Only the presence of this extra is checked, not its value.
        assertTrue(intent.hasExtra("social_share_debug"));
        assertEquals("token-b", engineToken());
        assertEquals("1002", pay().getString("qihoo_user_id"));

        // The server answers 401 for this token. The platform must toast the failure and drop the
        // previous user, so the next pay needs a login again.
        Matrix.setAnswer(258, tokenAnswer("unknown"));
        platform.switchAccount();
        awaitUserInfo();
        assertEquals("从应用服务器获取用户信息失败", lastToast());
        pay();
        assertEquals(LOGIN_NEEDED, lastToast());
    }

    @Test
    public void loginErrors()
    {
        // With no errno in the answer, an alert dialog is expected rather than a toast.
        login("{\"data\":{\"access_token\":\"token-a\"}}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // errno 0 with no access_token must give a toast.
        login("{\"errno\":0,\"data\":{}}");
        assertEquals("get access_token failed!", lastToast());

        login(tokenAnswer("token-a"));
        // A failed lookup must leave no user at all, not the user from the earlier successful
        // login.
        login(tokenAnswer("unknown"));
        assertEquals("从应用服务器获取用户信息失败", lastToast());
        pay();
        assertEquals(LOGIN_NEEDED, lastToast());
    }
}
