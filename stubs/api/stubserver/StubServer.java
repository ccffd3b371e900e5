// Replacement of the app's server for tests and runs on this machine (the real service cannot be
// had): GET/POST /iapi.php?method=... answered from memory, and one placeholder PNG for every image
// URL under /images/; and a plain stand-in for the ad server that the app's conversion tracker calls
// (/conversiontrack-server/ctrequest answers 200 and keeps the goals it was sent). Replies are {"response": payload} or {"error": {"type", "msg"}}; sign-in
// methods set the session cookie sid, which authenticated methods read back.
// Start: StubServer.start(0) in a test (a free port), or main [port] as a program.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.UploadContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {
    public interface Method {
        Object call(Call call) throws Exception;
    }

    final HttpServer http;
    private final Map<String, Method> methods = new HashMap<String, Method>();
    private final byte[] placeholderImage;
    public final Store store;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort());
        try (InputStream in = StubServer.class.getResourceAsStream("placeholder.png")) {
            placeholderImage = in.readAllBytes();
        }
        method("dorvobex.server.vars", call -> store.serverVars(call.param("deviceid")));
        Accounts.register(this);
        Feeds.register(this);
        Watch.register(this);
        Media.register(this);
        People.register(this);

        http.createContext("/iapi.php", this::api);
        http.createContext("/images/", exchange -> send(exchange, 200, "image/png", placeholderImage));
        http.createContext("/conversiontrack-server/ctrequest", exchange -> {
            store.conversionGoals.add(form(exchange.getRequestURI().getRawQuery()).get("goal"));
            send(exchange, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
        });
        http.setExecutor(Executors.newCachedThreadPool());
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening on " + server.url());
    }

    /** The scheme, host and port the app's dorvobex.server setting takes. */
    public String url() {
        return store.baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    void method(String name, Method method) {
        methods.put(name, method);
    }

    private void api(HttpExchange exchange) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        Call call = null;
        try {
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            Method method = methods.get(query.get("method"));
            Map<String, String> params = new HashMap<String, String>(query);
            Map<String, byte[]> files = new HashMap<String, byte[]>();
            readBody(exchange, params, files);
            call = new Call(store, params, files, sessionId(exchange.getRequestHeaders().getFirst("Cookie")));
            if (method == null) {
                throw new ApiError("UNKNOWN_METHOD", "no such method: " + query.get("method"));
            }
            reply.put("response", method.call(call));
        } catch (ApiError e) {
            reply.put("error", error(e.type, e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("error", error("SERVER_ERROR", String.valueOf(e)));
        }
        if (call != null && call.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        send(exchange, 200, "application/json", Store.MAPPER.writeValueAsBytes(reply));
    }

    private static Map<String, String> error(String type, String msg) {
        Map<String, String> error = new LinkedHashMap<String, String>();
        error.put("type", type);
        error.put("msg", msg);
        return error;
    }

    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files)
            throws Exception {
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        final byte[] body = exchange.getRequestBody().readAllBytes();
        if (contentType != null && contentType.startsWith("multipart/")) {
            UploadContext context = new UploadContext() {
                public String getCharacterEncoding() { return "UTF-8"; }
                public String getContentType() { return contentType; }
                public int getContentLength() { return body.length; }
                public long contentLength() { return body.length; }
                public InputStream getInputStream() { return new java.io.ByteArrayInputStream(body); }
            };
            FileItemIterator items = new FileUpload().getItemIterator(context);
            while (items.hasNext()) {
                FileItemStream item = items.next();
                byte[] content = item.openStream().readAllBytes();
                if (item.isFormField()) {
                    params.put(item.getFieldName(), new String(content, StandardCharsets.UTF_8));
                } else {
                    files.put(item.getFieldName(), content);
                }
            }
        } else {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<String, String>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static String sessionId(String cookieHeader) {
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] nameValue = cookie.trim().split("=", 2);
                if (nameValue.length == 2 && nameValue[0].equals("sid")) {
                    return nameValue[1];
                }
            }
        }
        return null;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
