/*
 * Declares the calls that GameActivity and the engine make on the single platform instance. None
 * of them has a body here, so a subclass must supply every one.
 */
package com.meldelia.zhaoqin.platform;

import android.content.Context;
import android.view.KeyEvent;

/**
 * What the game asks of a login-and-payment platform. The engine calls these methods on the
 * platform that GameActivity creates.
 */
public abstract class AbstractPlatform
{
    /**
     * GameActivityTest expects 63 from the QiTian platform.
     */
    public abstract int getPlatformType();

    public abstract void initSDK(Context activity);

    public abstract void showLoginScene();

    public abstract void destroy();

    public abstract void switchAccount();

    public abstract void showPayScene(String gameServerId, String roleId, String roleName);

    public abstract void CheckAntiAddictedStatus();

    public abstract void loginGame(String serverId, String serverName, String playerLevel, String playerId);

    /**
     * GameActivity ignores this result and consumes back and menu itself.
     */
    public abstract boolean onKeyDown(int pKeyCode, KeyEvent pKeyEvent);

    public abstract void quitGame();

    public abstract void resume();
}
