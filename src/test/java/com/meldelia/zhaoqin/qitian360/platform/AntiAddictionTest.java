/*
 * Checks the anti-addiction query, which uses answer code 2052. After a login it must send the
 * token and the user id and print the status text to standard out. Before a login, or on an error
 * answer, it only toasts.
 */
package com.meldelia.zhaoqin.qitian360.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.meldelia.zhaoqin.qitian360.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class AntiAddictionTest extends PlatformTestBase
{
    @Test
    public void queryPrintsStatusText()
    {
        login(tokenAnswer("token-a"));
        Matrix.setAnswer(2052, "{\"error_code\":0,\"content\":{\"ret\":[{\"status\":2}]}}");
        // System.out is swapped for a buffer to capture what the query prints. The finally block
        // restores it, so a failed assertion cannot leave later tests writing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            platform.CheckAntiAddictedStatus();
        }
        finally
        {
            System.setOut(out);
        }

        Bundle extras = Matrix.getLastIntent().getExtras();
        assertEquals(2052, extras.getInt("function_code"));
        assertEquals("token-a", extras.getString("access_token"));
        // 1001 is the user that the test server maps token-a to.
        assertEquals("1001", extras.getString("qihoo_user_id"));
        // Status 2 in the answer must select the string resource that ends in _2.
        assertTrue(printed.toString().contains(activity.getString(R.string.anti_addiction_query_result_2)));
    }

    @Test
    public void queryErrors()
    {
        // No login has happened yet in this test, so the query is refused with the login-needed
        // toast.
        platform.CheckAntiAddictedStatus();
        assertEquals(LOGIN_NEEDED, lastToast());

        login(tokenAnswer("token-a"));
        Matrix.setAnswer(2052, "{\"error_code\":5,\"error_msg\":\"busy\"}");
        platform.CheckAntiAddictedStatus();
        // A non-zero error_code must show error_msg as given.
        assertEquals("busy", lastToast());

        // A success answer whose content has no ret array must fall to the exception toast.
        Matrix.setAnswer(2052, "{\"error_code\":0,\"content\":{}}");
        platform.CheckAntiAddictedStatus();
        assertEquals(activity.getString(R.string.anti_addiction_query_exception), lastToast());
    }
}
