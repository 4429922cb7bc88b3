/*
 * Wraps ProgressDialog.show so that callers pass string resource ids rather than text.
 */
package com.meldelia.zhaoqin.demosp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil
{
    /**
     * Shows a cancelable, indeterminate progress dialog with the given title and message.
     */
    public static ProgressDialog show(Context context, int titleRes, int messageRes,
            DialogInterface.OnCancelListener listener)
    {
        // The ids are resolved against the given context, which must be able to show a dialog. The
        // listener runs on cancel.
        return ProgressDialog.show(context, context.getString(titleRes),
                context.getString(messageRes), true, true, listener);
    }
}
