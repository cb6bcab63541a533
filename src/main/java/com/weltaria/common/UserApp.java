/*
 * Stores itself in a static field when the Application is created, so static helpers anywhere can
 * show a toast without a context of their own. Logging just forwards to android.util.Log, with a
 * fixed tag for the one-argument form.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * The game's Application. It keeps its running instance for the static log and toast helpers.
 */
public class UserApp extends Application {

    /**
     * Null until onCreate runs, so showToast works only after the Application has started.
     */
    private static UserApp curApp;

    @Override
    public void onCreate() {
        super.onCreate();
        curApp = this;
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogD(String msg) {
        LogD("DBT-UserApp", msg);
    }

    public static void showToast(String msg) {
        showToastInThread(curApp, msg, false);
    }

    /**
     * Shows the toast on the main thread, long when isLong is true.
     */
    public static void showToastInThread(final Context context, final String msg, final boolean isLong) {
        // Posting lets any thread call this; the toast appears when the main looper next runs its
        // queue, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }
}
