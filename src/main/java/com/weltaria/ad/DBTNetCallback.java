/*
 * Success carries the result typed by T; failure carries the code as text plus a message.
 */
package com.weltaria.ad;

/**
 * The answer of a server call, handed back on the main thread.
 */
public interface DBTNetCallback<T> {

    void onSuccess(T result);

    void onFailed(String code, String msg);
}
