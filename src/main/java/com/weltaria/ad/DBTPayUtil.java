/*
 * Sends a pay result to the pay server as a form-encoded POST on a new background thread, then
 * hands the outcome to a DBTNetCallback through a Handler on the main looper. The six arguments
 * are joined with their field names into one body. The target URL is read from
 * AdsContantReader.values on every call. The response or error is packed into a DBTNetResultBean,
 * whose code decides which callback method runs.
 */
package com.weltaria.ad;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the pay server named by PayServerUrl in AdsContant.properties.
 */
public class DBTPayUtil {

    /**
     * Posts a pay result off the main thread. The server accepts it with HTTP 200; any other
     * answer, or a network error (code "-1"), goes to onFailed. Both come back on the main thread.
     */
    public static void upPayResult(String orderNo, String status, String platOrderNo, String ver, String receipt,
                                   String extra, final DBTNetCallback<DBTNetResultBean> callback) {
        // The two arrays are parallel: names[i] is the form field for params[i], so their order
        // must follow the argument order.
        final String[] names = {"orderNo", "status", "platOrderNo", "ver", "receipt", "extra"};
        final String[] params = {orderNo, status, platOrderNo, ver, receipt, extra};
        // Built on the calling thread but bound to the main looper, so the answer reaches the main
        // thread whatever thread called.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final DBTNetResultBean bean = new DBTNetResultBean();
                try {
                    StringBuilder body = new StringBuilder();
                    for(int i = 0; i < names.length; i++) {
                        // Pairs are joined with & and nothing goes before the first, so orderNo
                        // "o1" and status "1" start the body as orderNo=o1&status=1; a null
                        // argument is sent as an empty value, such as extra=.
                        body.append(i == 0 ? "" : "&").append(names[i]).append('=')
                                .append(URLEncoder.encode(params[i] == null ? "" : params[i], "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(AdsContantReader.values.getProperty("PayServerUrl")).openConnection();
                    // Ten seconds each for connecting and for reading; a timeout ends in the
                    // IOException branch below.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Turning on output makes HttpURLConnection send the body as a POST.
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    bean.code = conn.getResponseCode();
                    // HttpURLConnection throws from getInputStream for statuses of 400 and up, so
                    // those bodies come from the error stream instead. The error stream can be
                    // null, and msg is then left empty.
                    try (InputStream in = bean.code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        bean.msg = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                } catch (IOException e) {
                    // A network failure gets code -1, so the callback sees it through onFailed as
                    // "-1".
                    bean.code = -1;
                    bean.msg = String.valueOf(e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success; any other status, such as 201 or
                        // 400, goes to onFailed with the number as text.
                        if(bean.code == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess(bean);
                        } else {
                            callback.onFailed(String.valueOf(bean.code), bean.msg);
                        }
                    }
                });
            }
        }).start();
    }
}
