/*
 * Stand-in for the quotes API server (the real one can't be had here): a small HTTP server that
 * answers the app's category, quote and picture calls from a data file (see quotes-data.txt).
 * Run: java -cp target/test-classes stub.QuotesServer [data file] [port]
 * The app reaches it through the JVM's http.proxyHost/http.proxyPort settings.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public class QuotesServer {

    static class Category {
        String id, parent, name;
    }

    static class Quote {
        String id, catid, title, date, text;
        int width, height;
    }

    private final Map<String, Category> categories = new LinkedHashMap<>();
    private final Map<String, Quote> quotes = new LinkedHashMap<>();

    QuotesServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            // Other first fields are skipped. Split drops trailing empty fields, so every used
            // field must be non-empty. A repeated id replaces the earlier entry but keeps its
            // place in order.
            String[] f = line.split("\t");
            if (f[0].equals("category")) {
                Category c = new Category();
                c.id = f[1];
                c.parent = f[2];
                c.name = f[3];
                categories.put(c.id, c);
            } else if (f[0].equals("quote")) {
                Quote q = new Quote();
                q.id = f[1];
                q.catid = f[2];
                q.title = f[3];
                q.date = f[4];
                q.width = Integer.parseInt(f[5]);
                q.height = Integer.parseInt(f[6]);
                q.text = f[7];
                quotes.put(q.id, q);
            }
        }
    }

    /** Starts a server on 127.0.0.1 (port 0 takes a free one) answering from the data file. */
    public static HttpServer start(Path data, int port) throws IOException {
        QuotesServer quotesServer = new QuotesServer(data);
        // Backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", quotesServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 0 ? args[0] : "stubs/quotes-data.txt");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        System.out.println("quotes API stand-in on 127.0.0.1:" + start(data, port).getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            // Pictures are answered before the body is read. The id is the path tail without
            // ".png".
            if (path.startsWith("/APIs/images/")) {
                Quote quote = quotes.get(path.substring("/APIs/images/".length()).replace(".png", ""));
                // Width 0 gives 404, which matches the empty image URL quotes() gives such a
                // quote.
                if (quote == null || quote.width <= 0) {
                    send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", picture(quote));
                }
                return;
            }
            // A request with no body gives an empty map, so cid is null.
            Map<String, String> form = form(exchange.getRequestBody());
            String json;
            if (path.startsWith("/APIs/categories/")) {
                // A null or unknown cid matches no parent and gives an empty list.
                json = "{\"status\":\"Success\",\"Categories\":" + tree(form.get("cid")) + "}";
            } else if (path.startsWith("/APIs/quotes/")) {
                json = quotes(form.get("cid"), "http://" + exchange.getRequestHeaders().getFirst("Host"));
            } else {
                send(exchange, 404, "text/plain", "unknown call".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The categories below parentId, each with its ancestors' ids and its own children. */
    private String tree(String parentId) {
        List<String> nodes = new ArrayList<>();
        for (Category c : categories.values()) {
            // Parent links must not form a cycle, or this recursion and the ancestor walk never
            // end.
            if (c.parent.equals(parentId)) {
                List<String> parents = new ArrayList<>();
                // Ancestors are listed root first and stop at the first id that is not a category.
                // Example: with 1 the parent of 2 and 2 the parent of 3, the parents of 3 are
                // ["1","2"].
                for (Category a = categories.get(c.parent); a != null; a = categories.get(a.parent)) {
                    parents.add(0, quote(a.id));
                }
                nodes.add("{\"id\":" + quote(c.id) + ",\"name\":" + quote(c.name)
                        + ",\"parents\":[" + String.join(",", parents) + "],\"childs\":" + tree(c.id) + "}");
            }
        }
        return "[" + String.join(",", nodes) + "]";
    }

    /** The quotes of the category and of every category below it. */
    private String quotes(String cid, String host) {
        if (cid == null || !categories.containsKey(cid)) {
            // Failure is reported in the JSON with HTTP 200, not as an error status.
            return "{\"status\":\"Failed\",\"msg\":" + quote("No category with id " + cid) + "}";
        }
        List<String> items = new ArrayList<>();
        for (Quote q : quotes.values()) {
            // The category itself counts as within.
            if (isWithin(q.catid, cid)) {
                String image = q.width > 0 ? host + "/APIs/images/" + q.id + ".png" : "";
                items.add("{\"id\":" + quote(q.id) + ",\"title\":" + quote(q.title) + ",\"image\":" + quote(image)
                        + ",\"date\":" + quote(q.date) + ",\"long_description\":" + quote(q.text)
                        + ",\"image_width\":" + q.width + ",\"image_height\":" + q.height + "}");
            }
        }
        return "{\"status\":\"Success\",\"Quotes\":[" + String.join(",", items) + "]}";
    }

    private boolean isWithin(String catid, String ancestor) {
        for (Category c = categories.get(catid); c != null; c = categories.get(c.parent)) {
            if (c.id.equals(ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** A PNG of the quote's size in one plain colour taken from its id. */
    private static byte[] picture(Quote quote) throws IOException {
        // A positive width with a height of 0 or less throws here and gives 500.
        BufferedImage image = new BufferedImage(quote.width, quote.height, BufferedImage.TYPE_INT_RGB);
        // The low 8 bits of the id's hash pick one of 256 hues, so the same id always gets the
        // same colour.
        int rgb = Color.HSBtoRGB((quote.id.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < quote.height; y++) {
            for (int x = 0; x < quote.width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are dropped. A repeated name keeps its last
            // value. URLDecoder turns '+' into a space.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // An empty body gives length 0, which HttpServer takes as chunked. Closing still ends the
        // response.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
