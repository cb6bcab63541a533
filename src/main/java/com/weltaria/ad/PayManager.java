/*
 * Connects the game's payment template to a Huawei pay helper through one shared PayManager
 * instance. init builds the helper with the RSA key and registers a single pay-result callback for
 * all purchases, then starts a login whose result is cached in mUserInfo. buyProduct maps the
 * product ID to its PayConstant index, checks billing support, launches the purchase and stores a
 * local order row. On success, the callback matches the order number, reports the result to the
 * server and only then consumes the purchase. Certification requests made before the helper or
 * login is ready are stored and replayed from the login callbacks.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.pay.DBTHuaweiCertificationCallback;
import com.huawei.pay.DBTHuaweiPayCallback;
import com.huawei.pay.DBTHuaweiPayHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;

public class PayManager extends PayManagerTemplate {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PayManager payManager;
    private DBTHuaweiPayHelper payHelper;
    /**
     * Stops a second login from starting while one is in flight; both login callbacks that finish
     * an attempt clear it.
     */
    private boolean isLogining = false;
    private boolean isInit = false;
    private UserInfo mUserInfo;
    /**
     * Order number of the last purchase started; the success callback compares against it to
     * decide whether to notify the game directly.
     */
    private String mOrderNum;
    private LoginDelegate mLoginDelegate;
    /**
     * Certification request held back until login finishes; the login callbacks replay it with
     * online set to 1.
     */
    private CertificationDelegate certificationDelegate = null;
    /**
     * Set when a login attempt completes, either way, and consumed once by startCertification so
     * that a failed login reports a failure instead of starting another login.
     */
    private boolean afterLogin = false;
    private static String PAY_VER = "3.0.0.301";

    public static PayManager getInstance() {
        if(payManager == null) {
            payManager = new PayManager();
        }
        return payManager;
    }

    @Override
    public void initInApplication(Application app) {
        super.initInApplication(app);
        log("initInApplication");
        // Application-level SDK setup, which runs before init(Context) creates the helper.
        DBTHuaweiPayHelper.initInApplication(app);
    }

    @Override
    public void thirdUserLogin(final LoginDelegate loginDelegate) {
        mLoginDelegate = loginDelegate;
        log("thirdUserLogin---login");
        // Casts mContext to Activity, so init must have run with an Activity context.
        login((Activity) mContext);
    }

    @Override
    public void init(Context context) {
        // Defaults to portrait orientation.
        init(context, true);
    }

    @Override
    public void init(Context context, boolean isPortrait) {
        super.init(context, isPortrait);
        log("init");
        HiAnalyticsTools.enableLog();
        HiAnalytics.getInstance((Activity) context);
        payHelper = new DBTHuaweiPayHelper();
        payHelper.initHWSdk((Activity) mContext, PayConstant.HUAWEI_PAY_RSA_PUBLIC, new DBTHuaweiPayCallback() {

            @Override
            public void onFail(int err, String msg) {
                log("支付失败：code " + err + " msg:" + msg);
                // This overload carries no order number, so it falls back to mOrderNum and does
                // nothing if no purchase was started.
                if(!TextUtils.isEmpty(mOrderNum)) {
                    payFailed(mOrderNum, "支付失败", true);
                }
            }

            @Override
            public void onFail(String orderNum, int err, String msg) {
                log("支付失败：orderNum:" + orderNum + ",code " + err + " msg:" + msg);
                if(!TextUtils.isEmpty(orderNum)) {
                    payFailed(orderNum, "支付失败", true);
                }
            }

            @Override
            public void onSuccess(Map<String, String> data) {
                log("支付成功消耗商品成功");
                String dbtOrderNo = data.get("dbtOrderNo");
                String platOrderNo = data.get("platOrderNo");
                // Without an order number from the SDK, nothing is recorded, reported or consumed.
                if(TextUtils.isEmpty(dbtOrderNo)) {
                    return;
                }
                // A match means the purchase was started in this session, so the game is notified;
                // otherwise only the stored row is marked PAYSUCCESS with the platform order
                // number.
                if(dbtOrderNo.equals(mOrderNum)) {
                    log("支付成功消耗商品成功判断支付订单号与消耗订单号一致通知游戏成功");
                    platSucceed(dbtOrderNo, platOrderNo);
                } else {
                    log("支付成功 --- mOrderNum empty");
                    PaySqliteHelper.getInstance(mContext).modifyPayStatus(dbtOrderNo, PaySqliteHelper.PayStatus.PAYSUCCESS, "服务器支付回调成功", platOrderNo);
                }
                // Reports status "1" with the receipt; the token is consumed only when this report
                // succeeds, so a failed report leaves the purchase unconsumed.
                DBTPayUtil.upPayResult(dbtOrderNo, "1", platOrderNo, PAY_VER, data.get("receipt"), "", new DBTNetCallback<DBTNetResultBean>() {
                    @Override
                    public void onFailed(String code, String msg) {
                        log("通知DBT服务器支付成功onFailed");
                    }

                    @Override
                    public void onSuccess(DBTNetResultBean dbtNetResultBean) {
                        log("通知DBT服务器支付成功onSuccess");
                        payHelper.consumePurchaseByHuaweiSDK((Activity) mContext, data.get("token"));
                    }
                });
            }
        });
        // Set only after the helper exists, because login returns early while isInit is false.
        isInit = true;
        log("init---login");
        login((Activity) mContext);
    }

    private void login(Activity activity) {
        // Returns silently while a login is running or before init.
        if(isLogining || !isInit)
            return;
        // Already logged in: report the cached user instead of logging in again
        if(mUserInfo != null) {
            if(mLoginDelegate != null) {
                mLoginDelegate.onLoginSuccess(mUserInfo);
            }
            return;
        }
        if(payHelper != null) {
            isLogining = true;
            payHelper.loginHWSDK(activity, new DBTHuaweiPayCallback() {
                @Override
                public void onSuccess(Map<String, String> data) {
                    afterLogin = true;
                    mUserInfo = new UserInfo();
                    mUserInfo.unionId = data.get("playerId");
                    mUserInfo.openId = data.get("playerId");
                    mUserInfo.userId = data.get("playerId");
                    mUserInfo.nickName = data.get("displayName");
                    log("登陆成功");
                    if(certificationDelegate != null) {
                        // mUserInfo is already set here, so the replayed request goes straight to
                        // the SDK certification.
                        startCertification(certificationDelegate, 1);
                    }

                    if(mLoginDelegate != null) {
                        mLoginDelegate.onLoginSuccess(mUserInfo);
                    }
                    // Cleared only after the delegates have run, which blocks a nested login from
                    // inside them.
                    isLogining = false;
                    resume();
                }

                @Override
                public void onFail(int err, String msg) {
                    afterLogin = true;
                    log( "登陆失败错误码：" + err + " 错误Msg:" + msg);
                    if(mLoginDelegate != null) {
                        mLoginDelegate.onLoginFailed(err, msg);
                    }
                    isLogining = false;
                    if(certificationDelegate != null) {
                        // With mUserInfo still null and afterLogin true, this replay reports a
                        // login failure unless AppLoginType is 2.
                        startCertification(certificationDelegate, 1);
                    }
                }

                @Override
                public void onFail(String orderNum, int err, String msg) {

                }
            });
        }
    }

    @Override
    public void buyProduct(final String productId, final String orderNum) {
        log("开始调用支付");
        // The limit check runs before mOrderNum is set, so a blocked purchase never becomes the
        // tracked order.
        if(isLimitPay()) {
            log( "未成年/试玩状态 限制购买");
            payFailed(orderNum, "未成年/试玩状态 限制购买", true);
            return;
        }

        mOrderNum = orderNum;
        if(payHelper == null)
            return;
        // Status goes to 1, then to 4 if the product or context is missing, or to 2 just before
        // the SDK is called.
        setPayStatus(1);
        // Example: "com.tetrixRedo.6yuan" is index 7, so the purchase uses the title "3000金币" and
        // the price "6.00".
        final int payProductIdx = getProductNo(productId);
        if(payProductIdx < 0) {
            UserApp.showToast("警告,购买商品未配置!!!");
            setPayStatus(4);
            return;
        }
        if(mContext == null) {
            UserApp.LogD("ctx 为空");
            setPayStatus(4);
            return;
        }
        setPayStatus(2);
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The billing check and the purchase launch run on the UI thread.
                payHelper.isBillingSupported((Activity) mContext, new DBTHuaweiPayCallback() {

                    @Override
                    public void onFail(int err, String msg) {
                        // Uses the orderNum captured by buyProduct, not mOrderNum.
                        payFailed(orderNum, "支付失败", true);
                    }

                    @Override
                    public void onFail(String orderNum, int err, String msg) {

                    }

                    @Override
                    public void onSuccess(Map<String, String> data) {
                        String productName = PayConstant.PayItemTitles[payProductIdx];
                        String productCoin = PayConstant.PayItemPrices[payProductIdx];
                        // The purchase is launched before the local row is written.
                        payHelper.getBuyIntentWithPrice((Activity) mContext, productId, productName, productCoin, orderNum);
                        PayData payData = new PayData();
                        payData.orderNum = orderNum;
                        payData.pltOrderNum = "";
                        payData.productId = productId;
                        payData.productDesc = productName;
                        // "6.00" becomes 6.0f; 0.0 is passed as the default value.
                        payData.productPrice = (float) TypeUtil.ObjectToDoubleDef(productCoin, 0.0);
                        PaySqliteHelper.getInstance(mContext).insertPayData(payData);
                    }
                });
            }
        });
    }

    @Override
    public String buyProduct(String productId) {
        // Old single-argument API: it shows a warning toast and returns an empty order number.
        UserApp.showToastInThread(mContext, "游戏调用过时函数，程序员处理", true);
        return "";
    }

    @Override
    public void startCertification(CertificationDelegate delegate, int online) {
        log("startCertification");
        // With no helper yet, the delegate is only stored; a later successful login replays it.
        if(payHelper == null) {
            certificationDelegate = delegate;
            return;
        }
        if(mUserInfo != null) {
            if(online != 0) {
                // Cleared so that the login callbacks do not start the same certification again.
                certificationDelegate = null;
                payHelper.startCertification((Activity) mContext, new DBTHuaweiCertificationCallback() {
                    @Override
                    public void onSkip(int code) {
                        delegate.onSkip(code);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        delegate.onFailed(code, msg);
                    }

                    @Override
                    public void onSuccess(boolean isAdult) {
                        delegate.onSuccess(isAdult);
                    }
                });
            } else {
                // Offline mode skips certification with code 1 without calling the SDK.
                delegate.onSkip(1);
            }
        } else {
            if(afterLogin) {
                afterLogin = false;
                // Default is 30; the failure is reported only when the configured value is not 2,
                // and otherwise the delegate gets no callback.
                boolean isOnline = AdsContantReader.getAdsContantValueInt("AppLoginType", 30) != 2;
                if(isOnline) {
                    log("getAdsContantValueInt");
                    delegate.onFailed(0, "登陆失败");
                }
            } else {
                // Neither a user nor a finished login yet, so the request is stored and a login is
                // started, unless one is already running.
                certificationDelegate = delegate;
                login((Activity) mContext);
            }

        }
    }

    @Override
    public void resume() {
        super.resume();
        if(payHelper != null) {
            payHelper.resume((Activity) mContext);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if(payHelper != null) {
            payHelper.pause((Activity) mContext);
        }
    }

    @Override
    public void stop() {
        super.stop();
        if(payHelper != null) {
            payHelper.stop((Activity) mContext);
        }
    }

    @Override
    public void exit() {
        // Only logs; the helper is not shut down here.
        log("payManager exit....");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(payHelper != null) {
            payHelper.onActivityResult((Activity) mContext, requestCode, resultCode, data);
        }
    }

    @Override
    public String getPlatKey() {
        // For example, app ID "A" and secret "S" give "A##S".
        return PayConstant.HUAWEI_APP_ID + "##" + PayConstant.HUAWEI_APP_SECRET;
    }

    /**
     * Linear search over the IDs; returns -1 for an unknown productId or a null one, since
     * equals(null) is false.
     */
    public int getProductNo(String productId) {
        for(int i = 0; i < PayConstant.PayItemIds.length; i++) {
            if(PayConstant.PayItemIds[i].equals(productId))
                return i;
        }
        return -1;
    }

    @Override
    public String getProductName(String productId) {
        int index = getProductNo(productId);
        // Bounds check, because the titles array is separate from the IDs array.
        if(index >= 0 && index < PayConstant.PayItemTitles.length) {
            return PayConstant.PayItemTitles[index];
        } else {
            return "";
        }
    }

    protected void log(String msg) {
        UserApp.LogD("DBT-PayManager", msg);
    }

    @Override
    public boolean quaryUnFinishOrderFromServer() {
        return false;
    }

}
