/*
 * upPayResult fills it; after a network error code is -1 and msg holds the exception's text.
 */
package com.weltaria.ad;

/**
 * The server's answer: its HTTP status code and body.
 */
public class DBTNetResultBean {
    public int code;
    public String msg;
}
