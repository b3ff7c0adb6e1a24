// Stand-in for the one-tap login SDK, which no registry here serves: only what this app calls.
package com.geetest.onelogin.config;

public enum UserInterfaceStyle {
    LIGHT,
    DARK
}
