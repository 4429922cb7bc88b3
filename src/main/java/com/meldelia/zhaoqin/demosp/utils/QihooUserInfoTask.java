/*
 * Gives the progress dialog's cancel listener an object to call; the class keeps no state.
 */
package com.meldelia.zhaoqin.demosp.utils;

/**
 * The user-info lookup that the progress dialog's cancel reaches. QiTianPlatform runs the lookup
 * (getUidFromServer) on a thread of its own that this task does not hold, so cancelling stops
 * nothing: it only closes the dialog, and the result is still handled when it arrives.
 */
public class QihooUserInfoTask
{
    public static QihooUserInfoTask newInstance()
    {
        return new QihooUserInfoTask();
    }

    /**
     * Calling this any number of times has no effect.
     */
    public void doCancel()
    {
    }
}
