// Stand-in for the one-tap login SDK, which no registry here serves: only what this app calls.
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

/** Hears one token request: its result ("status", "msg", and "token" on success). */
public abstract class AbsOneLoginListener {
    public abstract void onResult(JSONObject result);

    /** The authorization page is up; this stand-in never shows one. */
    public void onAuthActivityCreate(Activity page) {
    }
}
