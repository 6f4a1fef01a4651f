/*
 * Stand-in for the real HTTP servers the app reaches (the update server's site list, the banner
 * images and the pages the app opens in a WebView). It is a small in-memory web server on
 * 127.0.0.1: every answer is the body last put under the request's path (query ignored), with its
 * content type and any extra headers; anything else is 404. Requests for other hosts that arrive
 * through the JVM's http.proxyHost/http.proxyPort (absolute-form request line) are answered by
 * path the same way.
 */
package standin.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpStandIn {

    /** The key CommConf.SIGN_KEY names; the site list is signed with md5hex(body + key). */
    public static final String SITE_SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /** The path of CommConf.SITE ("http://update.vendor.example/AppUpdate/obtainSite?..."). */
    public static final String SITE_PATH = "/AppUpdate/obtainSite";

    private static final class Resource {
        final String contentType;
        final byte[] body;
        final Map<String, String> headers;

        Resource(String contentType, byte[] body, Map<String, String> headers) {
            this.contentType = contentType;
            this.body = body;
            this.headers = headers;
        }
    }

    private final Map<String, Resource> resources = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public HttpStandIn() {
        // The fixed pages RegisterActivity (terms.example) and ReadLicenseActivity (open.example)
        // open; they reach this server only through the JVM proxy settings.
        putPage("/agreement.htm", "Account agreement",
                "<p>This is the account agreement of the stand-in broker. Opening an account here"
                        + " opens a test account on the stand-in servers only.</p>");
        putPage("/term.htm", "Risk disclosure",
                "<p>Trading securities carries risk. Prices can fall as well as rise. This page is"
                        + " served by the stand-in HTTP server.</p>");
    }

    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
    }

    public synchronized void close() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The port it listens on (the one asked for, or the one chosen for port 0). */
    public int port() {
        return port;
    }

    public void put(String path, String contentType, byte[] body) {
        put(path, contentType, body, null);
    }

    /** As put(path, type, body), with extra response headers (for example the site list's sign). */
    public void put(String path, String contentType, byte[] body, Map<String, String> headers) {
        Map<String, String> copy = new LinkedHashMap<>();
        if (headers != null)
            copy.putAll(headers);
        resources.put(path, new Resource(contentType, body.clone(), copy));
    }

    public void remove(String path) {
        resources.remove(path);
    }

    /** A small UTF-8 HTML page with the title and the body HTML. */
    public void putPage(String path, String title, String bodyHtml) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head>"
                + "<body><h2>" + title + "</h2>" + bodyHtml + "</body></html>";
        put(path, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves the site list CommConf.obtainSite asks for: the given server config JSON (normally
     * the shipped raw/network) with the "sign" header CommConf checks, md5hex(body + SIGN_KEY).
     */
    public void putSiteList(byte[] serverConfigJson) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("sign", sign(serverConfigJson));
        put(SITE_PATH, "application/json; charset=UTF-8", serverConfigJson, headers);
    }

    /** md5 of the body followed by SITE_SIGN_KEY, lowercase hex, 32 digits. */
    public static String sign(byte[] body) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            md5.update(SITE_SIGN_KEY.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** "METHOD path" of every request served so far, in order (for tests). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** How many requests asked for this path. */
    public int hits(String path) {
        int n = 0;
        for (String r : requests())
            if (r.endsWith(" " + path))
                n++;
        return n;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            InputStream in = exchange.getRequestBody();
            while (in.read() != -1) {
                // drain
            }
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (path == null || path.isEmpty())
                path = "/";
            requests.add(method + " " + path);

            Resource r = resources.get(path);
            if (r == null || !("GET".equals(method) || "HEAD".equals(method))) {
                byte[] msg = (r == null ? "Not found: " + path : "Method not allowed").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(r == null ? 404 : 405, msg.length);
                OutputStream out = exchange.getResponseBody();
                out.write(msg);
                out.close();
                return;
            }

            exchange.getResponseHeaders().set("Content-Type", r.contentType);
            for (Map.Entry<String, String> h : r.headers.entrySet())
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            if ("HEAD".equals(method)) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                // A fixed length, so the client gets Content-Length (the banner cache keys on it).
                exchange.sendResponseHeaders(200, r.body.length == 0 ? -1 : r.body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(r.body);
                out.close();
            }
        } finally {
            exchange.close();
        }
    }
}
