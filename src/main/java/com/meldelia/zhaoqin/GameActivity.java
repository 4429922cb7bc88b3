/*
 * Keeps one activity and one platform in static fields: onCreate sets both, and the engine and
 * other code reach them through the static getters instead of holding references. Resume, destroy
 * and back or menu keys go on to whatever platform onCreate made last. onAskToExitGame is the
 * activity's own confirm-and-finish prompt. deallocInstance clears only the activity reference.
 */
package com.meldelia.zhaoqin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meldelia.zhaoqin.platform.AbstractPlatform;
import com.meldelia.zhaoqin.qitian360.R;
import com.meldelia.zhaoqin.qitian360.platform.QiTianPlatform;

/**
 * The game's activity. It holds the engine's surface view and the login option views, and hands
 * its resume, key and destroy events to the platform. The engine reaches the platform through
 * getPlatform().
 */
public class GameActivity extends Activity
{
    /**
     * Null until the first onCreate; after that only deallocInstance clears it.
     */
    private static GameActivity sGameActivity = null;
    /**
     * A new QiTianPlatform replaces it on every onCreate, and nothing here clears it, so after
     * onDestroy it still refers to the destroyed platform until the next create.
     */
    private static AbstractPlatform sPlatform = null;

    public static GameActivity getGameActivity()
    {
        return sGameActivity;
    }

    public static AbstractPlatform getPlatform()
    {
        return sPlatform;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This is set before setContentView, so views inflated from the layout can already reach
        // the activity through getGameActivity while they are being built.
        sGameActivity = this;
        setContentView(R.layout.game_activity);
        // onResume, onDestroy and onKeyDown use the platform with no null check, so they rely on
        // onCreate having run first.
        sPlatform = new QiTianPlatform();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sPlatform.resume();
    }

    @Override
    protected void onDestroy()
    {
        // The platform is torn down before the activity's own onDestroy runs.
        sPlatform.destroy();
        super.onDestroy();
    }

    /**
     * Back and menu are consumed here: the platform's dialogs decide whether the game closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
        {
            sPlatform.onKeyDown(keyCode, event);
            // The platform's result is ignored; returning true stops Android's default handling of
            // back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The game's own exit prompt; confirming finishes the activity.
     */
    public void onAskToExitGame()
    {
        new AlertDialog.Builder(this)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The platform stays in sPlatform.
     */
    public void deallocInstance()
    {
        sGameActivity = null;
    }
}
