/*
 * Holds the state that every pay manager subclass shares, plus the two ways an order ends.
 * Subclasses supply login, purchase, certification and lookups. The game sets a PayDelegate and
 * calls init with a context before any result arrives, because payFailed and platSucceed open the
 * order database through mContext. Each result is written to PaySqliteHelper first and only then
 * passed to the delegate, so a delegate that reads the table sees the new status. The lifecycle
 * methods have empty bodies here.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.weltaria.common.UserApp;
import com.weltaria.common.login.LoginDelegate;

/**
 * The channel-independent part of a pay manager: it keeps the context, the purchase's status and
 * the limit on paying, records each result and reports it to the game's PayDelegate.
 */
public abstract class PayManagerTemplate {

    /**
     * Set only by init(Context, boolean) in this class; the first database call passes it to
     * PaySqliteHelper.getInstance, which needs it to be non-null.
     */
    protected Context mContext;
    private PayDelegate payDelegate;
    /**
     * False until the game sets it; this class only stores the flag, and isLimitPay exposes it.
     */
    private boolean limitPay = false;
    private int payStatus = 0;

    public void initInApplication(Application app) {
    }

    /**
     * Only stores the context; the orientation flag is ignored here.
     */
    public void init(Context context, boolean isPortrait) {
        mContext = context;
    }

    public abstract void init(Context context);

    public abstract void thirdUserLogin(LoginDelegate loginDelegate);

    public abstract void buyProduct(String productId, String orderNum);

    public abstract String buyProduct(String productId);

    public abstract void startCertification(CertificationDelegate delegate, int online);

    public abstract void exit();

    public abstract String getPlatKey();

    public abstract String getProductName(String productId);

    public abstract boolean quaryUnFinishOrderFromServer();

    public void resume() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setPayDelegate(PayDelegate delegate) {
        payDelegate = delegate;
    }

    /**
     * Set by the game from its certification result: true while the player is a minor or on
     * trial play.
     */
    public void setLimitPay(boolean limit) {
        limitPay = limit;
    }

    public boolean isLimitPay() {
        return limitPay;
    }

    public void setPayStatus(int status) {
        payStatus = status;
    }

    public void payFailed(String orderNum, String msg, boolean showToast) {
        // Marks the row PAYFAILED with msg as its message and overwrites any platform order number
        // with an empty value; an order that has no row leaves the table unchanged.
        PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderNum, PaySqliteHelper.PayStatus.PAYFAILED, msg, "");
        if(showToast) {
            UserApp.showToast(msg);
        }
        // A missing delegate is allowed: the result is still recorded, just not reported.
        if(payDelegate != null) {
            payDelegate.onPayFailed(orderNum, msg);
        }
    }

    public void platSucceed(String orderNum, String platOrderNum) {
        // Stores a fixed success message and the platform's order number on the row before telling
        // the delegate.
        PaySqliteHelper.getInstance(mContext).modifyPayStatus(orderNum, PaySqliteHelper.PayStatus.PAYSUCCESS, "支付成功", platOrderNum);
        if(payDelegate != null) {
            payDelegate.onPaySuccess(orderNum);
        }
    }
}
