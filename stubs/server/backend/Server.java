/*
 * Backend replacement for the freight app: a small HTTP server (JDK com.sun.net.httpserver) that
 * answers every endpoint the app calls with the envelope {"status","massage","obj"}, computed from
 * an in-memory store. Start: main(port), default 8091. Tests start it in-process.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Server {

    /** One endpoint: returns obj (answered as success), a Reply, or throws ApiError. */
    public interface Handler {
        Object handle(Req req);
    }

    /** A refused request: answered as status "error" with this message (and obj, null by default). */
    public static class ApiError extends RuntimeException {
        final Object obj;

        public ApiError(String massage) {
            this(massage, null);
        }

        public ApiError(String massage, Object obj) {
            super(massage);
            this.obj = obj;
        }
    }

    /** A reply other than plain success with obj: another message, or raw bytes. */
    public static class Reply {
        final String status;
        final String massage;
        final Object obj;
        final byte[] raw;
        final String contentType;
        final JSONObject extra;

        private Reply(String status, String massage, Object obj, byte[] raw, String contentType, JSONObject extra) {
            this.status = status;
            this.massage = massage;
            this.obj = obj;
            this.raw = raw;
            this.contentType = contentType;
            this.extra = extra;
        }

        public static Reply ok(Object obj, String massage) {
            return new Reply("success", massage, obj, null, null, null);
        }

        /** Success whose fields also stand at the top level of the envelope. */
        public static Reply okWithTopLevel(JSONObject fields, String massage) {
            return new Reply("success", massage, fields, null, null, fields);
        }

        public static Reply raw(byte[] bytes, String contentType) {
            return new Reply(null, null, null, bytes, contentType, null);
        }
    }

    /** The parameters of one request (query string and form body together) and its raw body. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final byte[] body;
        public final String contentType;

        Req(String method, String path, Map<String, String> params, byte[] body, String contentType) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.body = body;
            this.contentType = contentType;
        }

        /** The parameter, or "" when it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The parameter, refused with the message when empty. */
        public String need(String name, String massage) {
            String v = p(name).trim();
            if (v.isEmpty()) {
                throw new ApiError(massage);
            }
            return v;
        }

        public int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private HttpServer http;

    public Server() {
        UserApi.register(this);
        AppApi.register(this);
        FileApi.register(this);
        VersionApi.register(this);
        RoleApi.register(this);
        MessageApi.register(this);
        PageApi.register(this);
        DictApi.register(this);
        CarApi.register(this);
        FleetApi.register(this);
        BankApi.register(this);
        StatsApi.register(this);
        HomeApi.register(this);
        VideoApi.register(this);
        UserInfoApi.register(this);
        WxApi.register(this);
        BindApi.register(this);
        BillApi.register(this);
        FeeApi.register(this);
        PoApi.register(this);
        CargoApi.register(this);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler now answering this path, so that one replaced for a while can be put back. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    public Server start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = ex.getRequestURI().getPath();
        Handler handler = routes.get(path);
        if (handler == null) {
            send(ex, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject envelope = new JSONObject(true);
        try {
            Object result;
            synchronized (store) {
                result = handler.handle(new Req(ex.getRequestMethod(), path, params, body, contentType));
            }
            if (result instanceof Reply && ((Reply) result).raw != null) {
                send(ex, 200, ((Reply) result).contentType, ((Reply) result).raw);
                return;
            }
            envelope.put("status", "success");
            if (result instanceof Reply) {
                Reply r = (Reply) result;
                envelope.put("massage", r.massage);
                if (r.extra != null) {
                    envelope.putAll(r.extra);
                }
                envelope.put("obj", r.obj);
            } else {
                envelope.put("massage", "操作成功");
                envelope.put("obj", result);
            }
        } catch (ApiError e) {
            envelope.put("status", "error");
            envelope.put("massage", e.getMessage());
            envelope.put("obj", e.obj);
        }
        String text = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        new Server().start(port);
        System.out.println("backend replacement listening on http://127.0.0.1:" + port);
    }
}
