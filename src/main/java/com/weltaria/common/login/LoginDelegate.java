/*
 * Success brings the player's ids and name; failure brings a numeric code and a message.
 */
package com.weltaria.common.login;

/**
 * Handed in by the game to hear the result of thirdUserLogin.
 */
public interface LoginDelegate {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
