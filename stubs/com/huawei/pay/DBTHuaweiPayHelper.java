/*
 * Answers sign-in and certification synchronously, but posts each purchase's unpaid answer to the
 * main looper through the callback kept by initHWSdk, so initHWSdk must run before
 * getBuyIntentWithPrice.
 */
package com.huawei.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the store's sign-in and billing SDK, which is not rebuilt. It signs in the account
 * named by the system properties huawei.playerId and huawei.displayName, certifies as adult when
 * huawei.adult is true, and never takes money: every purchase answers unpaid.
 */
public class DBTHuaweiPayHelper {

    private static final String TAG = "DBTHuaweiPayHelper";
    private DBTHuaweiPayCallback payCallback;

    public static void initInApplication(Application app) {
        Log.d(TAG, "initInApplication " + app);
    }

    public void initHWSdk(Activity activity, String rsaPublicKey, DBTHuaweiPayCallback callback) {
        payCallback = callback;
        Log.d(TAG, "initHWSdk " + activity);
    }

    public void loginHWSDK(Activity activity, DBTHuaweiPayCallback callback) {
        Log.d(TAG, "loginHWSDK");
        String playerId = System.getProperty("huawei.playerId");
        if(playerId == null) {
            callback.onFail(-1, "no account signed in");
            return;
        }
        Map<String, String> player = new HashMap<>();
        player.put("playerId", playerId);
        player.put("displayName", System.getProperty("huawei.displayName", ""));
        callback.onSuccess(player);
    }

    public void startCertification(Activity activity, DBTHuaweiCertificationCallback callback) {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        callback.onSuccess(Boolean.getBoolean("huawei.adult"));
    }

    public void isBillingSupported(Activity activity, DBTHuaweiPayCallback callback) {
        callback.onSuccess(new HashMap<String, String>());
    }

    public void getBuyIntentWithPrice(Activity activity, String productId, String productName, String price, final String orderNum) {
        Log.d(TAG, "getBuyIntentWithPrice " + productId + " " + productName + " " + price + " " + orderNum);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                payCallback.onFail(orderNum, -1, "not paid");
            }
        });
    }

    public void consumePurchaseByHuaweiSDK(Activity activity, String token) {
        Log.d(TAG, "consumePurchaseByHuaweiSDK " + token);
    }

    public void resume(Activity activity) {
        Log.d(TAG, "resume");
    }

    public void pause(Activity activity) {
        Log.d(TAG, "pause");
    }

    public void stop(Activity activity) {
        Log.d(TAG, "stop");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
