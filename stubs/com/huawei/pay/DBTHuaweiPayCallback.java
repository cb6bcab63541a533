/*
 * Sign-in failures use the two-argument onFail; purchases use the one with orderNum.
 */
package com.huawei.pay;

import java.util.Map;

/**
 * Stand-in for the store SDK's callback: a sign-in or payment answer.
 */
public interface DBTHuaweiPayCallback {

    void onSuccess(Map<String, String> data);

    void onFail(int code, String msg);

    void onFail(String orderNum, int code, String msg);
}
