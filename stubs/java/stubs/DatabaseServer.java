/* Stand-in for the Firebase Realtime Database server: a small HTTP server on this machine that
 * serves GET /<path>.json as the JSON under that path of one database file (null where there is
 * none), and every other path as a file from a folder. The database client stand-in reads it. */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DatabaseServer {
    private final HttpServer server;

    /** Starts serving on 127.0.0.1 at port (0: any free port). */
    public DatabaseServer(int port, final File database, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the path is read, and the request's method and query are ignored, so a PUT,
                // PATCH or DELETE, or a query such as orderBy, is answered as a plain read of the
                // node, unlike the Firebase REST API, which writes or filters on those.
                String path = exchange.getRequestURI().getPath();
                try {
                    if (path.endsWith(".json")) {
                        Object node = new JSONTokener(new String(Files.readAllBytes(database.toPath()),
                                StandardCharsets.UTF_8)).nextValue();
                        for (String key : path.substring(1, path.length() - 5).split("/")) {
                            node = key.isEmpty() ? node : child(node, key);
                        }
                        send(exchange, 200, "application/json", json(node).getBytes(StandardCharsets.UTF_8));
                    } else {
                        File file = new File(folder, path);
                        if (file.isFile()) {
                            send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/png",
                                    Files.readAllBytes(file.toPath()));
                        } else {
                            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                        }
                    }
                } catch (Exception e) {
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Object child(Object node, String key) {
        if (node instanceof JSONObject) {
            return ((JSONObject) node).opt(key);
        }
        if (node instanceof JSONArray && key.matches("\\d+")) {
            return ((JSONArray) node).opt(Integer.parseInt(key));
        }
        return null;
    }

    private static String json(Object node) {
        if (node == null || node == JSONObject.NULL) {
            return "null";
        }
        return node instanceof String ? JSONObject.quote((String) node) : node.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
