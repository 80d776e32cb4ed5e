// Stand-in for xUtils 2's RequestParams, written for this project from its call sites.
// Query string parameters go into the URL; body parameters make a urlencoded body (HttpUtils).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

    private final StringBuilder query = new StringBuilder();
    private final StringBuilder body = new StringBuilder();

    public void addQueryStringParameter(String name, String value) {
        add(query, name, value);
    }

    public void addBodyParameter(String name, String value) {
        add(body, name, value);
    }

    private static void add(StringBuilder to, String name, String value) {
        if (to.length() > 0) {
            to.append('&');
        }
        // A null value is sent empty.
        to.append(encode(name)).append('=').append(encode(value == null ? "" : value));
    }

    // The parameters as "a=1&b=2", URL-encoded in UTF-8; empty when there are none.
    public String getQueryString() {
        return query.toString();
    }

    // The body parameters in the same form; empty when there are none.
    public String getBodyString() {
        return body.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
