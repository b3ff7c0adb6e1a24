// Stand-in for the one-tap login SDK, which no registry here serves: only what this app calls.
package com.geetest.onelogin.config;

import android.view.View;

import com.geetest.onelogin.listener.CustomInterface;

/** A custom view for the authorization page; the stand-in shows no page, so it keeps nothing. */
public final class AuthRegisterViewConfig {
    public static final class Builder {
        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
