/*
 * Builds the request signature that SdkHttp adds to every form, and separately a query-string URL.
 * The signature covers keys in sorted order and has the app key appended with no separator.
 * buildUrl encodes keys and values but follows the map's own iteration order and adds no
 * signature.
 */
package com.dalterio.framework.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {

    /** MD5 (lower-case hex) of the sorted k=v pairs joined with '&', the key "sign" left out, then the app key. */
    public static String getSign(HashMap<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so the same parameters give the same text whatever
        // the HashMap's order.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        // Appended right after the last value: {tm=5, app_id=7} with key K gives app_id=7&tm=5K.
        sb.append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff drops the sign so each byte gives exactly two hex digits; MD5's 16
                // bytes make 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String buildUrl(String base, HashMap<String, String> params) {
        // Always adds '?', so an empty map gives the base followed by '?' alone; the base is not
        // checked for an existing query.
        StringBuilder sb = new StringBuilder(base).append('?');
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Form encoding: a space becomes '+', not %20.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
