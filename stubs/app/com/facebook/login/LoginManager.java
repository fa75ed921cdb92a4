package com.facebook.login;

/**
 * Stand-in for Facebook sign-in, which can't be had here: there is no Facebook session, so
 * logOut only counts that it was asked to end one.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();
    private int logOutCount;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        logOutCount++;
    }

    public int getLogOutCount() {
        return logOutCount;
    }
}
