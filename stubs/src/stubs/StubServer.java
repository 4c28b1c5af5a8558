// Part of the replacement server for local runs and tests; this is not the real server.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Small HTTP server on 127.0.0.1 that answers the app's requests from an in-memory Store. */
public class StubServer {

    /** One request handler: gets the merged query and form parameters, returns the body. */
    public interface Action { String handle(Map<String, String> p); }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Action> actions = new HashMap<>();

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the seed from -Dstubs.seed. */
    public static StubServer start(int port) {
        try {
            Store store = Store.load(System.getProperty("stubs.seed", "stubs/seed.json"));
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            StubServer s = new StubServer(h, store);
            SessionActions.register(s);
            CommonActions.register(s);
            RetestActions.register(s);
            ProcessActions.register(s);
            ReceiveActions.register(s);
            JobRegisterActions.register(s);
            ReportActions.register(s);
            JobStatusActions.register(s);
            h.createContext("/", s::serve);
            h.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public Store store() { return store; }

    public void stop() { http.stop(0); }

    /**
     * Registers a handler under "path?action=name", or under the bare path when action is null;
     * returns the one it replaces.
     */
    public Action on(String path, String action, Action a) {
        return actions.put(action == null ? path : path + "?action=" + action, a);
    }

    /** Combo list [{"comboId":..,"comboText":..}] of the given items. */
    public static String combo(Iterable<? extends Store.Item> items) {
        JsonArray arr = new JsonArray();
        for (Store.Item it : items) {
            JsonObject o = new JsonObject();
            o.addProperty("comboId", it.id);
            o.addProperty("comboText", it.name);
            arr.add(o);
        }
        return arr.toString();
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String action = p.get("action");
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            Action a = actions.get(action == null ? path : path + "?action=" + action);
            if (a == null) {
                code = 404;
                body = "unknown action";
            } else {
                synchronized (store) { body = a.handle(p); }
                if (body == null) body = "";
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e);
        }
        // A body starting with %PDF is sent as raw bytes (one char per byte) for the PDF download.
        boolean pdf = body.startsWith("%PDF");
        boolean json = body.startsWith("[") || body.startsWith("{");
        Charset cs = pdf ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
        ex.getResponseHeaders().set("Content-Type", pdf ? "application/pdf"
                : (json ? "application/json" : "text/plain") + "; charset=UTF-8");
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        byte[] bytes = body.getBytes(cs);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }
}
