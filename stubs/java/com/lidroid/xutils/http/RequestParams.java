// Stand-in for xUtils 2's RequestParams, written for this project from its call sites.
// Only query string parameters: HttpUtils appends them to the URL.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

    private final StringBuilder query = new StringBuilder();

    public void addQueryStringParameter(String name, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        // A null value is sent empty.
        query.append(encode(name)).append('=').append(encode(value == null ? "" : value));
    }

    // The parameters as "a=1&b=2", URL-encoded in UTF-8; empty when there are none.
    public String getQueryString() {
        return query.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
