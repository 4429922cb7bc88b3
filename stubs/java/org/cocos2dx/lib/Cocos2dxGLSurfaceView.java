/*
 * Stand-in for the Cocos2d-x engine's surface view (the engine is not rebuilt here). The view
 * made last is the one that getCocos2dxGLSurfaceView() returns. returnLogin360 keeps the token it
 * was handed, where the game hands it on to native code.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView
{
    private static Cocos2dxGLSurfaceView sInstance = null;
    private String mLoginToken = null;

    public Cocos2dxGLSurfaceView(Context context)
    {
        // Unlike the Cocos2d-x view, whose constructors also ask for an OpenGL ES 2 context and
        // touch focus, these only record the instance.
        super(context);
        sInstance = this;
    }

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getCocos2dxGLSurfaceView()
    {
        return sInstance;
    }

    public void returnLogin360(String token)
    {
        mLoginToken = token;
    }

    public String getLoginToken()
    {
        return mLoginToken;
    }
}
