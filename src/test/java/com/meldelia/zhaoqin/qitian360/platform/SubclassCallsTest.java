/*
 * Calls the platform's protected SDK helpers directly with a user built by hand. Each call must
 * send its intent with that user and the loginGame values. With a null user, each must be refused
 * with a toast and send no intent.
 */
package com.meldelia.zhaoqin.qitian360.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import com.meldelia.zhaoqin.demosp.utils.QihooUserInfo;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The protected calls that a subclass makes, with the user that the caller holds. */
public class SubclassCallsTest extends PlatformTestBase
{
    @Test
    public void callsSendTheirIntents()
    {
        QihooUserInfo user = new QihooUserInfo();
        user.setId("1001");
        // loginGame supplies the level 30 and the player id p9 that the score upload sends.
        platform.loginGame("12", "s1", "30", "p9");

        platform.doSdkLogout(user);
        assertEquals(265, Matrix.getLastIntent().getIntExtra("function_code", 0));

        platform.doSdkRealNameRegister(user, false);
        assertEquals(260, Matrix.getLastIntent().getIntExtra("function_code", 0));
        assertEquals("1001", Matrix.getLastIntent().getStringExtra("qihoo_user_id"));

        platform.doSdkUploadScore(user);
        Intent intent = Matrix.getLastIntent();
        assertEquals(516, intent.getIntExtra("function_code", 0));
        assertEquals("30", intent.getStringExtra("score"));
        assertEquals("p9", intent.getStringExtra("topnid"));
    }

    @Test
    public void callsRefuseMissingUser()
    {
        // Keeping whatever intent came before lets assertSame show that no new intent was sent.
        Intent before = Matrix.getLastIntent();
        platform.doSdkLogout(null);
        platform.doSdkRealNameRegister(null, false);
        platform.doSdkUploadScore(null);
        assertSame(before, Matrix.getLastIntent());
        // One toast is expected for each refused call.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(LOGIN_NEEDED, lastToast());
    }
}
