/*
 * Gives each test a freshly created GameActivity and its platform, and runs one local user-info
 * server for the whole class. A system property, set before any test runs, tells the platform the
 * server's URL. The helpers log in, wait out the background lookup, pay as the engine does and
 * read toasts. login() sets the SDK's login answer, opens the login scene and waits until the
 * lookup's progress dialog closes.
 */
package com.meldelia.zhaoqin.qitian360.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;

import com.meldelia.zhaoqin.GameActivity;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.UserInfoServer;

/**
 * Starts the game as Android does, and plays the engine's part through the platform that
 * GameActivity creates. The user-info server knows token-a (user 1001) and token-b (user 1002).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase
{
    protected static final String LOGIN_NEEDED = "需要登录才能执行此操作";

    private static UserInfoServer sServer;

    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected QiTianPlatform platform;

    @BeforeClass
    public static void startUserInfoServer() throws IOException
    {
        Map<String, String> users = new HashMap<String, String>();
        users.put("token-a", "1001");
        users.put("token-b", "1002");
        sServer = new UserInfoServer(users);
        // This is set once per class, before any activity exists. The server takes a free port, so
        // the URL can differ between runs.
        System.setProperty("qitian360.user_me_url", sServer.getUrl());
    }

    @AfterClass
    public static void stopUserInfoServer()
    {
        sServer.stop();
    }

    @Before
    public void startGame()
    {
        // setup() runs create, start and resume, so onCreate has made the platform before it is
        // read. Tests also call this again to get a fresh activity.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        // The cast fails if onCreate ever makes a different kind of platform.
        platform = (QiTianPlatform) GameActivity.getPlatform();
    }

    protected void login(String answer)
    {
        // 257 is the function code that the login intent carries, as LoginTest checks.
        Matrix.setAnswer(257, answer);
        platform.showLoginScene();
        awaitUserInfo();
    }

    /** Waits while a user-info lookup's progress dialog shows, running what it posts back. */
    protected static void awaitUserInfo()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This polls up to 500 times at 10 ms, about five seconds in all. It stops early once the
        // latest dialog is not a showing progress dialog, and it returns without failing if the
        // time runs out.
        for (int i = 0; i < 500 && dialog instanceof ProgressDialog && dialog.isShowing(); i++)
        {
            LockSupport.parkNanos(10000000L);
            // Robolectric's paused main looper runs nothing by itself, so this runs what the
            // lookup thread posted back.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String tokenAnswer(String token)
    {
        // For example, tokenAnswer("token-a") gives {"errno":0,"data":{"access_token":"token-a"}}.
        return "{\"errno\":0,\"data\":{\"access_token\":\"" + token + "\"}}";
    }

    /** Pays as the engine does and returns the extras that reached the SDK. */
    protected Bundle pay()
    {
        // Later checks read these values: the order id starts with 12 and the score upload sends
        // 30 and p9.
        platform.loginGame("12", "s1", "30", "p9");
        platform.showPayScene("12", "345", "role");
        // If the pay was refused, the last intent may come from an earlier call, so tests also
        // compare function_code or the toast.
        return Matrix.getLastIntent().getExtras();
    }

    protected static String lastToast()
    {
        return ShadowToast.getTextOfLatestToast();
    }
}
