/*
 * enableLog has an empty body here.
 */
package com.huawei.hms.analytics;

/**
 * Stand-in for the store's analytics SDK, which is not rebuilt: it logs nothing.
 */
public class HiAnalyticsTools {

    public static void enableLog() {
    }
}
