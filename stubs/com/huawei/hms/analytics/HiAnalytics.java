/*
 * Returns a fresh empty object on each call.
 */
package com.huawei.hms.analytics;

import android.content.Context;

/**
 * Stand-in for the store's analytics SDK, which is not rebuilt: it collects nothing.
 */
public class HiAnalytics {

    public static HiAnalytics getInstance(Context context) {
        return new HiAnalytics();
    }
}
