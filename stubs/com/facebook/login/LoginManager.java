package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Plain stand-in for the Facebook SDK's login manager: signing out drops the test account's token.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
