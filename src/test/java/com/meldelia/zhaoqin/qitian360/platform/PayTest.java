package com.meldelia.zhaoqin.qitian360.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.meldelia.zhaoqin.qitian360.R;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Test;

public class PayTest extends PlatformTestBase
{
    private static final String UNPAID_MESSAGE = "unpaid";

    @Test
    public void paySendsPayInfoAndToastsAnswer()
    {
        login(tokenAnswer("token-a"));
        // These timestamps bracket the pay so the time part of the order id can be checked without
        // a fixed clock.
        long before = System.currentTimeMillis();
        Bundle extras = pay();
        long after = System.currentTimeMillis();

        assertEquals(1025, extras.getInt("function_code"));
        assertEquals("0", extras.getString("amount"));
        assertEquals("10", extras.getString("rate"));
        assertEquals(activity.getString(R.string.yuanbao), extras.getString("product_name"));
        assertEquals("345", extras.getString("app_user_id"));
        assertEquals("role", extras.getString("app_user_name"));
        assertEquals("12", extras.getString("app_ext_1"));
        assertEquals("http://pay.example/service/confirm/qitian360", extras.getString("notify_uri"));
        String orderId = extras.getString("app_order_id");
        // The order id is the server id 12, then the role id 345, then the time in milliseconds.
        // For example, a pay at millis 1000 would give 123451000.
        assertTrue(orderId.startsWith("12345"));
        long time = Long.parseLong(orderId.substring(5));
        assertTrue(before <= time && time <= after);
        assertEquals(activity.getString(R.string.pay_callback_toast, 1, UNPAID_MESSAGE), lastToast());
    }

    @Test
    public void payBeforeLoginNeedsLogin()
    {
        // Clearing the answer restores the unpaid default, so any toast other than login-needed
        // would show that the SDK was reached.
        Matrix.setAnswer(1025, null);
        pay();
        assertEquals(LOGIN_NEEDED, lastToast());
    }

    @Test
    public void expiryAnswersBlockPayUntilNewLogin()
    {
        // Each pair is an SDK error code and the string that must be toasted for it.
        int[][] cases = {{4010201, R.string.access_token_invalid}, {4009911, R.string.qt_invalid}};
        String unpaid = activity.getString(R.string.pay_callback_toast, 1, UNPAID_MESSAGE);
        for (int[] expiry : cases)
        {
            String expired = activity.getString(expiry[1]);
            login(tokenAnswer("token-a"));
            Matrix.setAnswer(1025, "{\"error_code\":" + expiry[0] + "}");
            pay();
            assertEquals(expired, lastToast());

            // The default answer would toast unpaid, so seeing the expiry toast again proves the
            // pay is refused before it reaches the SDK.
            Matrix.setAnswer(1025, null);
            pay();
            assertEquals(expired, lastToast());

            // A new login must lift the block, so the pay reaches the SDK again.
            login(tokenAnswer("token-a"));
            pay();
            assertEquals(unpaid, lastToast());
        }
    }

    @Test
    public void unparseablePayAnswerToastsFormatError()
    {
        login(tokenAnswer("token-a"));
        Matrix.setAnswer(1025, "not json");
        pay();
        // The answer is reset before the assertion, so a failure cannot leave the bad answer for
        // later pays.
        Matrix.setAnswer(1025, null);
        assertEquals(activity.getString(R.string.data_format_error), lastToast());
    }
}
