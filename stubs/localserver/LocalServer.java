// Stand-in for the servers the app talks to, none of which can be reached here: one HTTP server on
// 127.0.0.1 at a free port (the JDK's com.sun.net.httpserver) that is at once
// - a forum's own endpoint: paths ending in /mobiquo.php or /mobiquo answer XML-RPC (ForumRpc over
//   ForumData), paths ending in /upload.php take attachment and avatar uploads, and any path
//   asked with ?tapatalk=config|blogs|blog is the forum's CMS (getCmsUrl(), its blog articles);
// - the search suggestion service (/complete/search), suggesting the forum's topic titles;
// - the app's backend: every other path (the app rewrites its *.example hosts here and names the
//   original host in X-Backend-Host), answered by Backend over in-memory accounts, follows, feeds,
//   notifications and chat rooms; this includes the branding licence path, which always refuses;
// - a file host: /files/<id>/<name> serves what was uploaded.
// Tests and AppStart start it with LocalServer.start(), point the app at getBaseUrl() and a forum
// record at getForumUrl(), and set data up through forum() and backend().
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class LocalServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final ForumData forum = new ForumData();
    private final Backend backend;
    private final ForumRpc rpc;
    private final Map<String, Upload> files = new HashMap<String, Upload>();
    private int nextFileId = 1;

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "local-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        backend = new Backend(this);
        rpc = new ForumRpc(this, forum);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static LocalServer start() throws IOException {
        LocalServer server = new LocalServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** For AppConfig.setBackendOverride. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The URL of the forum record: requests arrive at getForumUrl() + "/mobiquo/mobiquo.php". */
    public String getForumUrl() {
        return getBaseUrl() + "/forum";
    }

    /** The forum's CMS URL (a forum record's cms_url), where ?tapatalk=blogs lists forum().addBlog's articles. */
    public String getCmsUrl() {
        return getForumUrl() + "/blog";
    }

    /** Serves the bytes at the returned URL (/files/<id>/<name>), as an upload would (images for tests). */
    public String addFile(String name, String type, byte[] data) {
        return storeFile(name, type, data);
    }

    public ForumData forum() {
        return forum;
    }

    public Backend backend() {
        return backend;
    }

    /** An uploaded file. */
    static final class Upload {
        String name;
        String type;
        byte[] data;
    }

    /** Keeps the bytes and gives the URL this server serves them at. */
    synchronized String storeFile(String name, String type, byte[] data) {
        Upload upload = new Upload();
        upload.name = name == null || name.length() == 0 ? "file" : name;
        upload.type = type == null ? "application/octet-stream" : type;
        upload.data = data;
        String id = String.valueOf(nextFileId++);
        files.put(id, upload);
        return getBaseUrl() + "/files/" + id + "/" + urlEncode(upload.name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            String path = request.path;
            if (path.endsWith("/mobiquo.php") || path.endsWith("/mobiquo")) {
                response = rpc.handle(request);
            } else if (path.endsWith("/upload.php")) {
                response = rpc.handleUpload(request);
            } else if (path.equals("/complete/search")) {
                response = rpc.handleSuggest(request);
            } else if (request.params.containsKey("tapatalk")) {
                response = rpc.handleCms(request);
            } else if (path.startsWith("/files/")) {
                String[] parts = path.split("/");
                Upload upload;
                synchronized (this) {
                    upload = parts.length > 2 ? files.get(parts[2]) : null;
                }
                response = upload == null ? new Response(404, "text/plain", "not found")
                        : new Response(200, upload.type, upload.data);
            } else {
                response = backend.handle(request);
            }
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e));
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    /** One request: path, the host it was meant for, headers, and query and form fields together. */
    static final class Request {
        final String path;
        final String host;
        final Map<String, String> headers = new HashMap<String, String>();
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
        byte[] body;

        Request(HttpExchange exchange) throws IOException {
            path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                if (!h.getValue().isEmpty()) headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            String original = headers.get("x-backend-host");
            host = original != null ? original : String.valueOf(headers.get("host"));
            parseForm(exchange.getRequestURI().getRawQuery());
            body = exchange.getRequestBody().readAllBytes();
            String type = header("content-type");
            if ("gzip".equalsIgnoreCase(header("content-encoding"))) {
                body = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(body)).readAllBytes();
            }
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/")) {
                parseMultipart(type);
            }
        }

        String header(String name) {
            String value = headers.get(name);
            return value == null ? "" : value;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The first file the request sent, or null when it sent none. */
        Upload firstUpload() {
            return uploads.isEmpty() ? null : uploads.values().iterator().next();
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private void parseForm(String text) {
            if (text == null || text.length() == 0) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(String type) {
            int b = type.indexOf("boundary=");
            if (b < 0) return;
            String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            int pos = all.indexOf(boundary);
            while (pos >= 0) {
                int start = pos + boundary.length();
                if (all.startsWith("--", start)) break;
                int headEnd = all.indexOf("\r\n\r\n", start);
                int next = all.indexOf("\r\n" + boundary, headEnd < 0 ? start : headEnd);
                if (headEnd < 0 || next < 0) break;
                String head = all.substring(start, headEnd);
                byte[] data = all.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (fileName != null) {
                    Upload upload = new Upload();
                    upload.name = fileName;
                    upload.data = data;
                    int ct = head.toLowerCase().indexOf("content-type:");
                    upload.type = ct < 0 ? "application/octet-stream" : head.substring(ct + 13).split("\r\n")[0].trim();
                    uploads.put(name, upload);
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next + 2;
            }
        }

        private static String attribute(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int start = i + key.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Response(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static String urlEncode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return text;
        }
    }

    /** JSON text of maps, collections, arrays, strings, numbers, booleans and null. */
    static String json(Object value) {
        return new com.google.gson.Gson().toJson(value);
    }
}
