/*
 * PayManagerTemplate calls these from payFailed and platSucceed, after the order's row has been
 * updated.
 */
package com.weltaria.ad;

/**
 * Set by the game on the pay manager to hear how each of its orders ended.
 */
public interface PayDelegate {

    void onPaySuccess(String orderNum);

    void onPayFailed(String orderNum, String msg);
}
