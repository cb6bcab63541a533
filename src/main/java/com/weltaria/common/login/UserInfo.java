/*
 * In the tests, userId, openId and unionId all hold the signed-in player id.
 */
package com.weltaria.common.login;

/**
 * The logged-in player.
 */
public class UserInfo {
    public String unionId;
    public String openId;
    public String userId;
    public String nickName;
}
