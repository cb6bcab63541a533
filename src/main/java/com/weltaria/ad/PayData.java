/*
 * Each field maps to a pay_order column written by PaySqliteHelper.insertPayData; the row's status
 * and message are kept only in the table.
 */
package com.weltaria.ad;

/**
 * One order as kept in the local record.
 */
public class PayData {
    public String orderNum;
    public String pltOrderNum;
    public String productId;
    public String productDesc;
    public float productPrice;
}
