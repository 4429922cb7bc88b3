/*
 * Checks that back and menu are consumed by the activity, and that they lead to the game's own
 * exit prompt or to the SDK's quit screen depending on whether the SDK has been initialised.
 */
package com.meldelia.zhaoqin.qitian360.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** One case only: the SDK's static init flag decides the path, and only a destroy resets it. */
public class KeysTest extends PlatformTestBase
{
    @Test
    public void backOpensGamePromptBeforeInitAndSdkQuitAfter()
    {
        assertTrue(press(KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertNull(Matrix.getLastIntent());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click reaches its listener through the main looper, so the looper must idle
        // before finish() has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // startGame builds a new activity; the SDK stays uninitialised until showLoginScene runs.
        startGame();
        for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU})
        {
            platform.showLoginScene();
            assertTrue(press(key));
            assertEquals(2050, Matrix.getLastIntent().getIntExtra("function_code", 0));
            // Quit must go through invokeActivity, not execute.
            assertEquals("invokeActivity", Matrix.getLastEntry());
        }
    }

    private boolean press(int key)
    {
        // This calls onKeyDown directly, skipping event dispatch, so only the activity's own
        // handling is tested.
        return activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }
}
