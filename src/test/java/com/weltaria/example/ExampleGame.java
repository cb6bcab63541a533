/*
 * Shows the order of calls a game makes. The Application calls initInApplication. The Activity
 * registers itself as every delegate, initializes PayManager, asks for login, certification and a
 * purchase, and forwards its lifecycle callbacks. The test method sets the sign-in properties,
 * drives the Activity to stop, and runs the main looper so that posted answers are printed.
 */
package com.weltaria.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.weltaria.ad.CertificationDelegate;
import com.weltaria.ad.PayDelegate;
import com.weltaria.ad.PayManager;
import com.weltaria.common.UserApp;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Example: a game's Application and Activity calling PayManager, run under Robolectric by the
 * README's example command. It prints each answer the game receives; it is not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.GameApp.class)
public class ExampleGame {

    public static class GameApp extends UserApp {
        @Override
        public void onCreate() {
            super.onCreate();
            // Runs before any Activity exists; GameApp extends UserApp so that toasts have an
            // application to use.
            PayManager.getInstance().initInApplication(this);
        }
    }

    public static class GameActivity extends Activity implements LoginDelegate, CertificationDelegate, PayDelegate {
        /**
         * The same shared instance that GameApp initialized.
         */
        private final PayManager pm = PayManager.getInstance();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set before init, so answers produced during init or by the purchase reach this
            // Activity.
            pm.setPayDelegate(this);
            pm.init(this);
            pm.thirdUserLogin(this);
            // Online 1 asks for certification rather than a skip; onSuccess then sets the pay
            // limit.
            pm.startCertification(this, 1);
            pm.buyProduct("com.tetris.get6000gold", "order-1");
        }

        @Override
        protected void onResume() {
            super.onResume();
            pm.resume();
        }

        @Override
        protected void onPause() {
            super.onPause();
            pm.pause();
        }

        @Override
        protected void onStop() {
            super.onStop();
            pm.stop();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            pm.onActivityResult(requestCode, resultCode, data);
        }

        public void onLoginSuccess(UserInfo user) {
            System.out.println("login: userId " + user.userId + ", nickName " + user.nickName);
        }

        public void onLoginFailed(int code, String msg) {
            System.out.println("login failed: " + code + " " + msg);
        }

        public void onSkip(int code) {
            System.out.println("certification skipped: " + code);
        }

        public void onFailed(int code, String msg) {
            System.out.println("certification failed: " + code + " " + msg);
        }

        public void onSuccess(boolean isAdult) {
            System.out.println("certified, adult: " + isAdult);
            // A minor gets the limit, so later purchases are refused.
            pm.setLimitPay(!isAdult);
        }

        public void onPaySuccess(String orderNum) {
            System.out.println("paid: " + orderNum);
        }

        public void onPayFailed(String orderNum, String msg) {
            System.out.println("pay failed: " + orderNum + " " + msg);
        }
    }

    @Test
    public void run() {
        System.setProperty("huawei.playerId", "player-1");
        System.setProperty("huawei.displayName", "Player One");
        System.setProperty("huawei.adult", "true");
        // setup() runs create, start and resume, then pause and stop follow, so each lifecycle
        // call reaches PayManager.
        Robolectric.buildActivity(GameActivity.class).setup().pause().stop();
        // Delivers answers still waiting on the main looper, such as the unpaid purchase.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
