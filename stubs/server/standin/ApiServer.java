package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the syndromes API (syndromes-api.example and api.example) and its image host
 * (static.example), which can't be reached here: an HTTPS server on 127.0.0.1:443, using the JDK
 * alone. stubs/hosts points those names at it and stubs/truststore.p12 trusts its certificate
 * (stubs/server.p12). The table's items are kept in memory, seeded from stubs/items.json, each
 * field as {"S": text} and the id as {"N": number}.
 * <ul>
 * <li>GET /prod/id/{id}/: {"Items": [that item]}, or an empty "Items" when there is none.</li>
 * <li>GET /prod/description: the table description, {"ItemCount": the number of items}.</li>
 * <li>POST /prod2/putitem: stores a plain JSON object of text fields and a numeric "id" as an item
 * under that id.</li>
 * <li>GET /Resources/xxxhdpi/{name}.jpg: stubs/placeholder.jpg for a resource name that an item
 * names, 404 for any other.</li>
 * </ul>
 * Run alone with: java stubs/server/standin/ApiServer.java (from the project's root, as root).
 */
public class ApiServer {

    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\\{\\s*\"N\"\\s*:\\s*(-?\\d+)");
    private static final Pattern RESOURCE = Pattern.compile("\"resource\"\\s*:\\s*\\{\\s*\"S\"\\s*:\\s*\"([^\"]*)\"");
    // One "key": value pair of a flat JSON object, the value a string (escapes kept) or a number.
    private static final Pattern PAIR = Pattern.compile("\"([^\"]+)\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|-?\\d+)");

    private static HttpsServer server;
    private static final Map<Integer, String> items = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in API on https://127.0.0.1:443 with " + items.size() + " items");
    }

    /** Starts the server once, with the seeded items. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get("stubs/items.json"), StandardCharsets.UTF_8)) {
            Matcher id = ID.matcher(line);
            if (id.find()) {
                items.put(Integer.valueOf(id.group(1)), line.replaceAll(",\\s*$", ""));
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        // Loads the JDK's TLS classes now: under Robolectric, once Conscrypt is installed, the
        // first handshake would fail to load them.
        context.createSSLEngine().getSupportedCipherSuites();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", ApiServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher matcher;
        synchronized (items) {
            if ((matcher = Pattern.compile("/prod/id/(-?\\d+)/?").matcher(path)).matches()) {
                String item = items.get(Integer.valueOf(matcher.group(1)));
                send(exchange, 200, "{\"Items\": [" + (item == null ? "" : item) + "]}");
            } else if (path.equals("/prod/description")) {
                send(exchange, 200, "{\"ItemCount\": " + items.size() + "}");
            } else if (path.equals("/prod2/putitem") && exchange.getRequestMethod().equals("POST")) {
                put(exchange);
            } else if ((matcher = Pattern.compile("/Resources/xxxhdpi/(.+)\\.jpg").matcher(path)).matches()
                    && resourceNames().contains(matcher.group(1))) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                byte[] image = Files.readAllBytes(Paths.get("stubs/placeholder.jpg"));
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(image);
                }
            } else {
                send(exchange, 404, "{\"message\": \"Not Found\"}");
            }
        }
    }

    /** Turns the posted {"name": "Down", ..., "id": 2} into {"name": {"S": "Down"}, ..., "id": {"N": 2}}. */
    private static void put(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder item = new StringBuilder();
        Integer id = null;
        Matcher pair = PAIR.matcher(body);
        while (pair.find()) {
            boolean text = pair.group(2).startsWith("\"");
            if (pair.group(1).equals("id") && !text) {
                id = Integer.valueOf(pair.group(2));
            }
            item.append(item.length() == 0 ? "{" : ", ").append('"').append(pair.group(1)).append("\": {\"")
                    .append(text ? "S" : "N").append("\": ").append(pair.group(2)).append('}');
        }
        if (id == null) {
            send(exchange, 400, "{\"message\": \"an item needs a numeric id\"}");
            return;
        }
        items.put(id, item.append('}').toString());
        send(exchange, 200, "{}");
    }

    private static java.util.Set<String> resourceNames() {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (String item : items.values()) {
            Matcher resource = RESOURCE.matcher(item);
            if (resource.find() && !resource.group(1).equals("NA")) {
                names.add(resource.group(1));
            }
        }
        return names;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
