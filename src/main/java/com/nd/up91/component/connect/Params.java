/*
 * A list of name-value pairs that keeps insertion order and repeated keys. put drops pairs with an
 * empty key or a null value, and the static helpers URL-encode each name and value as UTF-8 and
 * join the pairs with '&'.
 */
package com.nd.up91.component.connect;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 处理Http请求需要的参数集，同一个键可以出现多次
 */
public class Params extends ArrayList<NameValuePair> {

    private static final String ENCODING = "UTF-8";

    /**
     * 把参数缀接到url上，url已有查询串时用'&'连接
     */
    public static String appendToUrl(Params params, String baseUrl) {
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }
        // Example: base "path?x=1" with a=1 gives "path?x=1&a=1", and base "path" gives
        // "path?a=1"; an empty list returns the base unchanged.
        return baseUrl + (baseUrl.indexOf('?') < 0 ? '?' : '&') + genNameValuePairs(params);
    }

    /**
     * 生成url编码的参数串，如 a=1&a=2
     */
    public static String genNameValuePairs(List<NameValuePair> pairs) {
        StringBuilder builder = new StringBuilder();
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Pairs added through add directly may hold a null value; encode turns it into an
                // empty string, giving "a=".
                builder.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 参数插入，空键或空值不插入
     */
    public Params put(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            // Values are stored through String.valueOf, so 3 becomes "3"; only a null value is
            // skipped, and an empty string is added.
            add(new BasicNameValuePair(key, String.valueOf(value)));
        }
        return this;
    }
}
