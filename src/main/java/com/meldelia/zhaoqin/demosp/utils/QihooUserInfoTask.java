package com.meldelia.zhaoqin.demosp.utils;

/**
 * The user-info lookup that the progress dialog's cancel stops. QiTianPlatform runs the lookup
 * (getUidFromServer) on the calling thread and dismisses the dialog when it returns, so nothing is
 * left pending here to cancel.
 */
public class QihooUserInfoTask
{
    public static QihooUserInfoTask newInstance()
    {
        return new QihooUserInfoTask();
    }

    public void doCancel()
    {
    }
}
