// Stand-in for the one-tap login SDK, which no registry here serves: only what this app calls.
package com.geetest.onelogin.listener;

import android.content.Context;

/** Hears a click on a custom view added to the authorization page. */
public interface CustomInterface {
    void onClick(Context context);
}
