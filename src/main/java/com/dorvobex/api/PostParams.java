package com.dorvobex.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a form-encoded body: new PostParams().add("a", 1).add("b", "x y") gives a=1&b=x+y. A null
 * value is sent as an empty one.
 */
public class PostParams {
    private final StringBuilder body = new StringBuilder();

    public PostParams add(String name, Object value) {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(encode(name)).append('=').append(encode(value == null ? "" : value.toString()));
        return this;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        return body.toString();
    }
}
