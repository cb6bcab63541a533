/*
 * Keeps one SQLite database, pay_orders.db, with a single pay_order table keyed by orderNum. A
 * process-wide instance is made on the first request. insertPayData adds an order as PAYING, and
 * modifyPayStatus later sets its final status, message and platform order number.
 */
package com.weltaria.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local record of orders, one row an order.
 */
public class PaySqliteHelper extends SQLiteOpenHelper {

    /**
     * Stored in the status column as the constant's name, e.g. "PAYFAILED".
     */
    public enum PayStatus { PAYING, PAYSUCCESS, PAYFAILED }

    /**
     * Package-visible so tests can set it to null and get a fresh helper for a new application.
     */
    static PaySqliteHelper instance;

    private PaySqliteHelper(Context context) {
        super(context, "pay_orders.db", null, 1);
    }

    /**
     * Synchronized so two threads calling first cannot make two helpers. The application context
     * is kept so no Activity is held, and later calls ignore their argument.
     */
    public static synchronized PaySqliteHelper getInstance(Context context) {
        if(instance == null) {
            instance = new PaySqliteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; status holds a PayStatus name and msg
        // the latest message.
        db.execSQL("CREATE TABLE pay_order (orderNum TEXT PRIMARY KEY, pltOrderNum TEXT, productId TEXT,"
                + " productDesc TEXT, productPrice REAL, status TEXT, msg TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertPayData(PayData payData) {
        ContentValues values = new ContentValues();
        values.put("orderNum", payData.orderNum);
        values.put("pltOrderNum", payData.pltOrderNum);
        values.put("productId", payData.productId);
        values.put("productDesc", payData.productDesc);
        // The float goes into a REAL column, so 6.0f reads back as 6.0.
        values.put("productPrice", payData.productPrice);
        values.put("status", PayStatus.PAYING.name());
        // SQLiteDatabase.insert returns -1 rather than throwing when the row can't be added, for
        // example on a duplicate orderNum, and the earlier row stays as it was.
        getWritableDatabase().insert("pay_order", null, values);
    }

    public void modifyPayStatus(String orderNum, PayStatus status, String msg, String platOrderNo) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        values.put("msg", msg);
        values.put("pltOrderNum", platOrderNo);
        // Updates only the row whose orderNum matches; for an unknown order nothing changes and no
        // row is added.
        getWritableDatabase().update("pay_order", values, "orderNum = ?", new String[]{orderNum});
    }
}
