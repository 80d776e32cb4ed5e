// Stand-in for xUtils 2's HttpRequest (only its HttpMethod enum), written for this project from its call sites.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
