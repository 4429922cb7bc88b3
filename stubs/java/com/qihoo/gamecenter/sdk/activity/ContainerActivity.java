/*
 * Stand-in for the 360 game-center SDK (a sign-in and billing service, not rebuilt here):
 * the activity that the SDK's intents name. The Matrix stand-in opens no screen, so it is empty.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity
{
}
