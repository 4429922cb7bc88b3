/*
 * Builds a user from a JSON object and treats it as usable only when its id is non-empty.
 */
package com.meldelia.zhaoqin.demosp.utils;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The 360 user that a login resolved. Only the id is kept.
 */
public class QihooUserInfo
{
    private String id;

    /**
     * Reads the user from the login result's user_me object.
     */
    public static QihooUserInfo parseUserInfo(JSONObject joUserMe)
    {
        QihooUserInfo info = new QihooUserInfo();
        // optString gives an empty string, not null, when id is missing, so a missing id yields an
        // invalid user instead of an exception.
        info.setId(joUserMe.optString("id"));
        return info;
    }

    public boolean isValid()
    {
        // This is also false after setId(null).
        return !TextUtils.isEmpty(id);
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }
}
