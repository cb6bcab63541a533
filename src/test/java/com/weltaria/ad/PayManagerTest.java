/*
 * Runs PayManager under Robolectric with the SDK helper from stubs, and acts as its game. Every
 * login, pay and certification answer is appended as one line to heard. Assertions then check
 * those lines, the pay_order rows, toasts, and the tag logs written by the helper and by
 * PayManager. Sign-in is steered through system properties that the helper reads, uploads go to
 * the local PayServer when a test starts it, and idle() runs answers posted to the main looper.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.huawei.pay.DBTHuaweiPayCallback;
import com.huawei.pay.DBTHuaweiPayHelper;
import com.sun.net.httpserver.HttpServer;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.stub.PayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Each job of PayManager as a game calls it; the test is the game's login, pay and certification
 * delegate and writes down what it hears.
 */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest implements PayDelegate, LoginDelegate, CertificationDelegate {

    /**
     * Answers in arrival order; assertions compare whole lists, so an extra, missing or reordered
     * answer fails.
     */
    private final List<String> heard = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        // Drops the helper built in an earlier test, so the database is opened for this test's
        // application.
        PaySqliteHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the sign-in and adult flags, so a test that sets none really has no signed-in
        // player.
        System.clearProperty("huawei.playerId");
        System.clearProperty("huawei.displayName");
        System.clearProperty("huawei.adult");
        // values is static and shared, so the login type set by one test must not reach the next.
        AdsContantReader.values.remove("AppLoginType");
    }

    @Test
    public void initSetsUpTheSdkAndLogsInAtOnce() {
        PayManager pm = start("p1");
        // init alone must pass the activity to initHWSdk, before any login call.
        assertTrue(logs("DBTHuaweiPayHelper").contains("initHWSdk " + activity));
        pm.thirdUserLogin(this);
        // The sign-in made during init answers this login: userId, openId and unionId all carry
        // the player id, and nickName carries the display name.
        assertEquals(List.of("login p1 p1 p1 Neo"), heard);
        // Still one loginHWSDK, because the second login does not ask the SDK again.
        assertEquals(1, logs("DBTHuaweiPayHelper").stream().filter("loginHWSDK"::equals).count());
    }

    @Test
    public void loginWaitsForInitAndReportsNoAccount() {
        PayManager pm = new PayManager();
        pm.initInApplication(app);
        pm.thirdUserLogin(this);
        // A login requested before init is held rather than sent to the SDK.
        assertFalse(logs("DBTHuaweiPayHelper").contains("loginHWSDK"));
        pm.init(activity, false);
        // init runs the held login; with no huawei.playerId set, the helper fails it with -1.
        assertEquals(List.of("loginFailed -1 no account signed in"), heard);
    }

    @Test
    public void buySavesTheOrderAndTheUnpaidAnswerFailsIt() throws Exception {
        PayManager pm = start("p1");
        pm.buyProduct("com.tetris.get6000gold", "o1");
        // The helper must get the product's name and its price with two decimals.
        assertTrue(logs("DBTHuaweiPayHelper").contains("getBuyIntentWithPrice com.tetris.get6000gold 少量金币 6.00 o1"));
        // The row already exists as PAYING before idle(), since the helper's unpaid answer is only
        // posted.
        assertEquals("PAYING", record("o1")[0]);
        idle();
        // After the unpaid answer the row reads: status, message, price, and an empty platform
        // order number; the helper's own "not paid" text is not passed on.
        assertArrayEquals(new String[]{"PAYFAILED", "支付失败", "6.0", ""}, record("o1"));
        assertEquals(List.of("failed o1 支付失败"), heard);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Two purchases from a game thread, both before either billing check returns.
        Thread game = new Thread(() -> {
            pm.buyProduct("com.tetris.get6000gold", "o2");
            pm.buyProduct("com.tetris.get6000gold", "o3");
        });
        game.start();
        game.join();
        idle();
        // Each order fails once and in the order bought, even when both purchases start off the
        // main thread.
        assertEquals(List.of("failed o1 支付失败", "failed o2 支付失败", "failed o3 支付失败"), heard);
    }

    @Test
    public void unlistedProductAndLimitedPlayerAreRefusedAndUnuploadedPurchaseStays() throws Exception {
        PayManager pm = start("p1");
        pm.buyProduct("com.unknown", "o1");
        idle();
        // An unlisted product is refused with a toast only: no delegate call and no row.
        assertEquals("警告,购买商品未配置!!!", ShadowToast.getTextOfLatestToast());
        assertNull(record("o1"));
        pm.setLimitPay(true);
        // With limitPay on, the purchase is refused at once, before any idle(), and no row is
        // written.
        pm.buyProduct("com.tetris.removeads", "o2");
        assertNull(record("o2"));
        // o1 has no row, yet a paid answer for it is still reported to the delegate.
        pay(pm, "o1");
        assertEquals(List.of("failed o2 未成年/试玩状态 限制购买", "paid o1"), heard);
        // No PayServer is running, so the upload fails and the purchase token must not be
        // consumed.
        awaitUploads(1);
        assertTrue(logs("DBT-PayManager").contains("通知DBT服务器支付成功onFailed"));
        assertFalse(logs("DBTHuaweiPayHelper").contains("consumePurchaseByHuaweiSDK token-o1"));
    }

    @Test
    public void paidOrderIsRecordedToldAndConsumedOnceTheServerAccepts() throws Exception {
        HttpServer server = PayServer.start();
        try {
            PayManager pm = start("p1");
            pm.buyProduct("com.tetris.get1000gold", "o1");
            pm.buyProduct("com.tetris.get12000gold", "o2");
            // Both purchases first fail with the unpaid answer, and clear() drops those lines from
            // heard.
            idle();
            heard.clear();
            pay(pm, "o1");
            // o1 is recorded with the server-callback message and no delegate call is heard. o2
            // below is recorded with platSucceed's message and is reported.
            assertArrayEquals(new String[]{"PAYSUCCESS", "服务器支付回调成功", "1.0", "plat-o1"}, record("o1"));
            assertTrue(heard.isEmpty());
            pay(pm, "o2");
            assertArrayEquals(new String[]{"PAYSUCCESS", "支付成功", "12.0", "plat-o2"}, record("o2"));
            assertEquals(List.of("paid o2"), heard);
            awaitUploads(2);
            // Both tokens are consumed once the server has answered the two uploads with 200.
            assertTrue(logs("DBTHuaweiPayHelper").containsAll(List.of("consumePurchaseByHuaweiSDK token-o1", "consumePurchaseByHuaweiSDK token-o2")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void payServerRefusesAResultWithoutOrderNumber() throws Exception {
        HttpServer server = PayServer.start();
        try {
            // An empty orderNo makes the body start orderNo=&, which PayServer's pattern treats as
            // no order number.
            DBTPayUtil.upPayResult("", "1", "plat", "3.0.0.301", "receipt", "", new DBTNetCallback<DBTNetResultBean>() {
                @Override
                public void onSuccess(DBTNetResultBean result) {
                    heard.add("accepted");
                }

                @Override
                public void onFailed(String code, String msg) {
                    heard.add(code + " " + msg);
                }
            });
            // The answer comes from the worker thread by way of the main looper, so it has to be
            // polled.
            await(() -> !heard.isEmpty());
            assertEquals(List.of("400 no order number"), heard);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void certificationIsKeptUntilLoginThenFollowsTheOnlineFlag() {
        System.setProperty("huawei.playerId", "p1");
        System.setProperty("huawei.adult", "true");
        PayManager pm = new PayManager();
        pm.initInApplication(app);
        // There is no activity yet, so the request is held and nothing is heard.
        pm.startCertification(this, 0);
        assertTrue(heard.isEmpty());
        pm.init(activity);
        pm.startCertification(this, 1);
        pm.startCertification(this, 0);
        // The held request certifies once init has logged in; after that, online 1 certifies and
        // online 0 skips with code 1.
        assertEquals(List.of("certified true", "certified true", "skip 1"), heard);
    }

    @Test
    public void certificationAfterFailedLoginFailsUnlessLoginTypeIs2() {
        PayManager pm = start(null);
        pm.startCertification(this, 1);
        // With login failed and AppLoginType unset, certification fails at once with code 0.
        assertEquals(List.of("certFailed 0 登陆失败"), heard);
        AdsContantReader.values.setProperty("AppLoginType", "2");
        pm.startCertification(this, 1);
        // With AppLoginType 2, a second loginHWSDK is made instead of failing; it fails again, and
        // no new answer is heard.
        assertEquals(2, logs("DBTHuaweiPayHelper").stream().filter("loginHWSDK"::equals).count());
        assertEquals(List.of("certFailed 0 登陆失败"), heard);
    }

    @Test
    public void lifecycleReachesTheSdk() {
        PayManager pm = start("p1");
        pm.resume();
        pm.pause();
        pm.stop();
        pm.onActivityResult(7, Activity.RESULT_OK, null);
        pm.exit();
        List<String> sdk = logs("DBTHuaweiPayHelper");
        // Only the last four SDK lines are checked, since init also logs; RESULT_OK shows as -1.
        assertEquals(List.of("resume", "pause", "stop", "onActivityResult 7 -1"), sdk.subList(sdk.size() - 4, sdk.size()));
        assertTrue(logs("DBT-PayManager").contains("payManager exit...."));
    }

    @Test
    public void lookUps() {
        // The shared instance, set up with init(activity) alone; these lookups need no
        // initInApplication.
        PayManager pm = PayManager.getInstance();
        pm.init(activity);
        assertEquals(6, pm.getProductNo("com.tetrixRedo.1yuan"));
        assertEquals(-1, pm.getProductNo(null));
        assertEquals("去广告", pm.getProductName("com.tetris.removeads"));
        assertEquals("", pm.getProductName("nope"));
        // The plat key is expected as two configured values joined by ##.
        assertEquals("YOUR_HUAWEI_APP_ID##YOUR_HUAWEI_APP_SECRET", pm.getPlatKey());
        // The one-argument buyProduct returns an empty value and shows a toast, which needs idle()
        // to appear.
        assertEquals("", pm.buyProduct("com.tetris.removeads"));
        idle();
        assertEquals("游戏调用过时函数，程序员处理", ShadowToast.getTextOfLatestToast());
        assertFalse(pm.quaryUnFinishOrderFromServer());
    }

    /**
     * A null playerId leaves the sign-in properties unset, so the helper reports no account.
     */
    private PayManager start(String playerId) {
        if(playerId != null) {
            System.setProperty("huawei.playerId", playerId);
            System.setProperty("huawei.displayName", "Neo");
        }
        PayManager pm = new PayManager();
        // The delegate is set before init, so no answer produced by init is missed.
        pm.setPayDelegate(this);
        pm.initInApplication(app);
        pm.init(activity);
        return pm;
    }

    /** Makes a purchase paid through the store's kept pay callback; only tests do this. */
    private void pay(PayManager pm, String orderNum) throws Exception {
        // Reads PayManager's private payHelper and the callback that init handed to initHWSdk, so
        // init must have run first.
        Field helper = PayManager.class.getDeclaredField("payHelper");
        helper.setAccessible(true);
        Field callback = DBTHuaweiPayHelper.class.getDeclaredField("payCallback");
        // The map carries dbtOrderNo, platOrderNo, receipt and token, each built from orderNum;
        // for "o1" the token is token-o1.
        callback.setAccessible(true);
        ((DBTHuaweiPayCallback) callback.get(helper.get(pm))).onSuccess(Map.of("dbtOrderNo", orderNum,
                "platOrderNo", "plat-" + orderNum, "receipt", "receipt-" + orderNum, "token", "token-" + orderNum));
    }

    private void awaitUploads(int count) throws InterruptedException {
        // Counts the upload log lines PayManager writes, whether the upload succeeded or failed.
        await(() -> logs("DBT-PayManager").stream().filter(m -> m.startsWith("通知DBT服务器")).count() >= count);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, idling the main looper each round. On
        // timeout it returns quietly, and the next assertion fails.
        for(int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private String[] record(String orderNum) {
        try (Cursor c = PaySqliteHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT status, msg, productPrice, pltOrderNum FROM pay_order WHERE orderNum = ?", new String[]{orderNum})) {
            // Returns null when no row exists; the price is read as a float, so 6 shows as "6.0".
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), String.valueOf(c.getFloat(2)), c.getString(3)} : null;
        }
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as the helper's unpaid answers and the
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onPaySuccess(String orderNum) {
        heard.add("paid " + orderNum);
    }

    @Override
    public void onPayFailed(String orderNum, String msg) {
        heard.add("failed " + orderNum + " " + msg);
    }

    @Override
    public void onLoginSuccess(UserInfo user) {
        heard.add("login " + user.userId + " " + user.openId + " " + user.unionId + " " + user.nickName);
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        heard.add("loginFailed " + code + " " + msg);
    }

    @Override
    public void onSkip(int code) {
        heard.add("skip " + code);
    }

    @Override
    public void onFailed(int code, String msg) {
        heard.add("certFailed " + code + " " + msg);
    }

    @Override
    public void onSuccess(boolean isAdult) {
        heard.add("certified " + isAdult);
    }
}
