/*
 * The helper here only ever calls onSuccess.
 */
package com.huawei.pay;

/**
 * Stand-in for the store SDK's real-name certification callback.
 */
public interface DBTHuaweiCertificationCallback {

    void onSkip(int code);

    void onFailed(int code, String msg);

    void onSuccess(boolean isAdult);
}
