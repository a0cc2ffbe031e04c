/*
 * Serves an HTTP API on the loopback address: the query string and the form body of each request
 * are merged into one parameter map, the path picks a tab-separated file under the data directory
 * whose rows become maps keyed by its header line (with {server} replaced by this server's
 * address), some paths filter rows or add note counts, and then every field value is
 * base64-encoded and the list is sent as JSON. Existing files under /images/ are sent as PNG
 * bytes, and other paths get 404. startForApp builds one shared instance on a free port and puts
 * its URL in a system property.
 */
package contentserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server (chapters, MCQs, notes) and its alerts server, which
 * can't be had here. It serves their endpoints on 127.0.0.1 from the tab-separated files in
 * stubs/data, every field base64-encoded as the app expects, and the images those files name.
 * Run alone: ContentServer PORT [DATA_DIR].
 */
public class ContentServer {

    /** The setting that points the app's API clients at a server (ApiClient.SERVER_SETTING). */
    public static final String SERVER_SETTING = "fitter_theory.server";
    /** The alerts server answers only this apipin. */
    static final String API_PIN = "c2FoaW1l";

    private static ContentServer forApp;

    private final HttpServer server;
    private final Path data;

    public ContentServer(Path data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts one server on a free port (once) and points the app at it.
     */
    public static synchronized ContentServer startForApp() throws IOException {
        if (forApp == null) {
            forApp = new ContentServer(Paths.get("stubs", "data"), 0);
            System.setProperty(SERVER_SETTING, forApp.url());
        }
        return forApp;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        List<Map<String, String>> answer;
        switch (path) {
            case "/api/v1/chapters_api.php":
                answer = rows("chapters");
                break;
            case "/api/v1/notes_chapters_api.php":
                answer = rows("chapters");
                List<Map<String, String>> notes = rows("notes");
                for (Map<String, String> chapter : answer) {
                    chapter.put("totalnotes", "" + notes.stream().filter(n -> n.get("catid").equals(chapter.get("_id"))).count());
                }
                break;
            case "/api/v1/mcq_api.php":
                answer = rows("mcqs");
                break;
            case "/api/v1/notes_api.php":
                answer = rows("notes");
                answer.removeIf(n -> !n.get("catid").equals(params.get("catid")));
                break;
            case "/v1/apps_noti_api.php":
                answer = rows("alerts");
                String app = params.containsKey("applink") ? decode(params.get("applink")) : null;
                answer.removeIf(a -> !API_PIN.equals(params.get("apipin")) || !a.get("appid").equals(app));
                break;
            default:
                Path file = data.resolve(path.substring(1)).normalize();
                if (path.startsWith("/images/") && file.startsWith(data.resolve("images")) && Files.isRegularFile(file)) {
                    send(exchange, "image/png", Files.readAllBytes(file));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                }
                return;
        }
        for (Map<String, String> row : answer) {
            row.replaceAll((key, value) -> Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
        }
        send(exchange, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String value) {
        try {
            return new String(Base64.getMimeDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    /**
     * One file's rows; the first line names the fields, and {server} stands for this server.
     */
    private List<Map<String, String>> rows(String name) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(name + ".txt"), StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t", -1);
        String self = url().substring(0, url().length() - 1);
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) continue;
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < fields.length; i++) {
                row.put(fields[i], i < values.length ? values[i].replace("{server}", self) : "");
            }
            rows.add(row);
        }
        return rows;
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(Paths.get(args.length > 1 ? args[1] : "stubs/data"), Integer.parseInt(args[0]));
        System.out.println("Content server stand-in at " + server.url());
    }
}
