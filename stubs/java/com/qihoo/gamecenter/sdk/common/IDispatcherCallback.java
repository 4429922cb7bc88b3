/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here):
 * the callback through which the SDK hands its answer back as a JSON string.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback
{
    void onFinished(String data);
}
