/*
 * Sends GET and POST requests with HttpClient, all through execute, which sets 20-second connect
 * and read timeouts, copies the caller's headers onto the request and reads the whole reply body
 * as UTF-8. A new client is built and closed for each call, so no connection or cookie state
 * carries from one call to the next. Received header names are rewritten by canonicalName. The
 * result is a Response of status, body and headers; TIMEOUT and ERROR are ready-made Responses
 * with no body or headers.
 */
package com.dorvobex.api;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Plain HTTP calls over HttpClient, with connect and read timeouts.
 */
public class Http {
    /**
     * In milliseconds, and used for both the connect timeout and the socket (read) timeout, so a
     * stalled call may wait up to 20 seconds at each stage.
     */
    static final int TIMEOUT_MILLIS = 20000;

    public Response get(String url, Map<String, String> headers) throws IOException, URISyntaxException {
        return execute(new HttpGet(new URI(url)), headers);
    }

    public Response post(String url, Map<String, String> headers, String body) throws IOException, URISyntaxException {
        // A null body is sent as an empty UTF-8 entity rather than with no entity at all.
        return post(url, headers, new StringEntity(body == null ? "" : body, "UTF-8"));
    }

    public Response post(String url, Map<String, String> headers, HttpEntity entity) throws IOException, URISyntaxException {
        HttpPost post = new HttpPost(new URI(url));
        post.setEntity(entity);
        return execute(post, headers);
    }

    private Response execute(HttpRequestBase request, Map<String, String> headers) throws IOException {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MILLIS)
                .setSocketTimeout(TIMEOUT_MILLIS).build();
        request.setConfig(config);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // setHeader replaces any header of the same name already on the request, so each name
            // is sent once, with the map's value.
            request.setHeader(header.getKey(), header.getValue());
        }
        CloseableHttpClient client = HttpClients.createDefault();
        try {
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            // The body must be read in full here because the client is closed in the finally block
            // below. A reply with no entity gives a null body.
            String body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
            Header[] received = response.getAllHeaders();
            for (int i = 0; i < received.length; i++) {
                // Rewrites the array in place, so callers see "content-type" as "Content-Type".
                received[i] = new BasicHeader(canonicalName(received[i].getName()), received[i].getValue());
            }
            return new Response(response.getStatusLine().getStatusCode(), body, received);
        } finally {
            client.close();
        }
    }

    /**
     * Header names are case-insensitive, and callers look them up in their usual form: a server's
     * "set-cookie" is handed on as "Set-Cookie".
     */
    static String canonicalName(String name) {
        // Lower-cases the name with a fixed locale, then upper-cases the first letter and each
        // letter after a hyphen. For example, "X-SET-cookie" becomes "x-set-cookie" and then
        // "X-Set-Cookie".
        StringBuilder canonical = new StringBuilder(name.toLowerCase(java.util.Locale.US));
        for (int i = 0; i < canonical.length(); i++) {
            if (i == 0 || canonical.charAt(i - 1) == '-') {
                canonical.setCharAt(i, Character.toUpperCase(canonical.charAt(i)));
            }
        }
        return canonical.toString();
    }

    public static class Response {
        /**
         * Code 2 is what ApiResponse reads as a timeout; ERROR's 0 is neither success nor timeout.
         */
        public static final Response TIMEOUT = new Response(2, null, null);
        public static final Response ERROR = new Response(0, null, null);

        private final int statusCode;
        private final String responseBody;
        private final Header[] headers;

        public Response(int statusCode, String responseBody, Header[] headers) {
            this.statusCode = statusCode;
            this.responseBody = responseBody;
            this.headers = headers;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getResponseBody() {
            return responseBody;
        }

        public Header[] getHeaders() {
            return headers;
        }
    }
}
