/*
 * Checks the activity as the test base builds it: the login option views in the layout, the engine
 * view bound to this activity, and the platform type. It also checks quit handling across a pause
 * and resume, and that the SDK is initialised and destroyed over the activity's life.
 */
package com.meldelia.zhaoqin.qitian360.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.meldelia.zhaoqin.qitian360.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class GameActivityTest extends PlatformTestBase
{
    @Test
    public void startOpensGameScreenWithPlatform()
    {
        int[] checkBoxes = {R.id.isShowClose, R.id.isSupportOffline, R.id.isHideWellcome,
                R.id.isAutoLoginHideUI, R.id.isShowDlgOnFailedAutoLogin, R.id.isDebugSocialShare};
        for (int id : checkBoxes)
        {
            // A missing id gives null from findViewById, which also fails the instanceof check.
            assertTrue(activity.findViewById(id) instanceof CheckBox);
        }
        assertTrue(activity.findViewById(R.id.bgPictruePath) instanceof EditText);
        assertTrue(activity.findViewById(R.id.bgAssetsPicturePath) instanceof EditText);
        assertEquals(activity, Cocos2dxGLSurfaceView.getCocos2dxGLSurfaceView().getContext());
        assertEquals(63, platform.getPlatformType());
    }

    @Test
    public void quitAnswerDecidesWhetherNextResumeFinishes()
    {
        // With which 0 the activity must stay open; with which 1 (below) it must finish.
        Matrix.setAnswer(2050, "{\"which\":0}");
        platform.quitGame();
        assertEquals(2050, Matrix.getLastIntent().getIntExtra("function_code", 0));
        // Finishing is checked only after a pause and resume, because the platform acts on the
        // quit answer at resume, not when the answer arrives.
        controller.pause().resume();
        assertFalse(activity.isFinishing());

        Matrix.setAnswer(2050, "{\"which\":1}");
        platform.quitGame();
        controller.pause().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyAfterInitDestroysSdk()
    {
        platform.showLoginScene();
        assertTrue(Matrix.isInited());
        // Destroying the activity must destroy the SDK, and a freshly started game must initialise
        // it again on its next login scene.
        controller.pause().stop().destroy();
        assertFalse(Matrix.isInited());

        startGame();
        platform.showLoginScene();
        assertTrue(Matrix.isInited());
    }
}
