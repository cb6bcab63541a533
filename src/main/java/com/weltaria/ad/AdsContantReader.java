/*
 * Loads AdsContant.properties from the classpath root once, in the static initializer on first use
 * of the class, into the shared values table. Other classes read that table directly and tests
 * change it in place; getAdsContantValueInt reads one entry as an int.
 */
package com.weltaria.ad;

import java.io.IOException;
import java.io.InputStream;

import java.util.Properties;

/**
 * Reads the module's settings from AdsContant.properties.
 */
public class AdsContantReader {

    static final Properties values = new Properties();

    static {
        try (InputStream in = AdsContantReader.class.getResourceAsStream("/AdsContant.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("AdsContant.properties can't be read", e);
        }
    }

    public static int getAdsContantValueInt(String key, int def) {
        try {
            // A missing key and non-integer text both end in def; " 2 " gives 2 after trim.
            return Integer.parseInt(values.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
