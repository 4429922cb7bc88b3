/*
 * Stand-in for the 360 game-center SDK's entry point (a sign-in and billing service, not rebuilt
 * here). It opens no screen. It keeps the last intent it was given and answers the callback at
 * once with the answer set for that intent's function_code, standing in for the person using the
 * SDK's screen. Where no answer is set it does not call back, as a screen not yet answered. Pay
 * (1025) answers unpaid unless a test's own call sets another answer.
 */
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import java.util.HashMap;
import java.util.Map;

public class Matrix
{
    private static final int FUNCTION_CODE_PAY = 1025;
    private static final String UNPAID = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";

    private static final Map<Integer, String> sAnswers = new HashMap<Integer, String>();
    private static boolean sInited = false;
    private static Intent sLastIntent = null;
    private static String sLastEntry = null;

    public static void init(Activity activity)
    {
        sInited = true;
    }

    public static void destroy(Context context)
    {
        sInited = false;
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback)
    {
        dispatch("execute", intent, callback);
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback)
    {
        dispatch("invokeActivity", intent, callback);
    }

    private static void dispatch(String entry, Intent intent, IDispatcherCallback callback)
    {
        sLastEntry = entry;
        sLastIntent = intent;
        int functionCode = intent.getIntExtra("function_code", 0);
        String answer = sAnswers.get(functionCode);
        if (answer == null && functionCode == FUNCTION_CODE_PAY)
        {
            answer = UNPAID;
        }
        if (answer != null)
        {
            callback.onFinished(answer);
        }
    }

    /** Sets what the person on the SDK's screen answers for this function_code; null clears it. */
    public static void setAnswer(int functionCode, String answer)
    {
        if (answer == null)
        {
            sAnswers.remove(functionCode);
        }
        else
        {
            sAnswers.put(functionCode, answer);
        }
    }

    public static boolean isInited()
    {
        return sInited;
    }

    public static Intent getLastIntent()
    {
        return sLastIntent;
    }

    /** "execute" or "invokeActivity": the entry through which the last intent came. */
    public static String getLastEntry()
    {
        return sLastEntry;
    }
}
