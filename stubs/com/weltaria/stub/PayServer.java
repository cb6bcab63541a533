/*
 * Serves any method at PayServerUrl's host, port and path; an orderNo with an empty value counts
 * as missing.
 */
package com.weltaria.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the game's pay server, which is not rebuilt. It listens on PayServerUrl from
 * AdsContant.properties, accepts a pay result that carries an order number (200 "ok") and
 * refuses one that doesn't (400).
 */
public class PayServer {

    public static HttpServer start() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = PayServer.class.getResourceAsStream("/AdsContant.properties")) {
            settings.load(in);
        }
        URI uri = URI.create(settings.getProperty("PayServerUrl"));
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean hasOrder = body.matches("(.*&)?orderNo=[^&]+(&.*)?");
            byte[] answer = (hasOrder ? "ok" : "no order number").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(hasOrder ? 200 : 400, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }
}
