package com.appspot.cross_promotions.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the cross-promotion service cross-promotions.appspot.com (not served): a small
 * HTTP server on 127.0.0.1 answering the three calls of CrossPromotionsAPI from a JSON data file,
 * read again when it changes: app package, then location, then the promotion (keyString,
 * lastModificationDate in RFC 3339, which clients compare to decide on a new download, and
 * appPromotions: sequenceNo, adViewEventId, adClickEventId, app with name, title, appDownloadURL
 * and previewImageURL as a path on this server). It records each download event (log and memory)
 * and serves the preview images from the data file's folder.
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.appspot.cross_promotions.server.CrossPromoServer
 * [-Dexec.arguments=PORT,DATA_FILE], defaults 8089 and stubs/crosspromo/crosspromo.json (not
 * -Dexec.args: the build's own exec step would take it too).
 */
public class CrossPromoServer {
    static final String API = "/_ah/api/crosspromo/v1/";
    private final HttpServer server;
    private final Path dataFile;
    private byte[] dataBytes;
    private JsonObject data;
    private final List<JsonObject> downloadEvents = new CopyOnWriteArrayList<>();

    public CrossPromoServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API, this::api);
        server.createContext("/images/", this::image);
    }

    public static void main(String[] args) throws IOException {
        CrossPromoServer server = new CrossPromoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get(args.length > 1 ? args[1] : "stubs/crosspromo/crosspromo.json"));
        server.start();
        log("serving http://127.0.0.1:" + server.getPort() + "/_ah/api/ from " + server.dataFile.toAbsolutePath());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The download events received, as their JSON. */
    public List<JsonObject> getDownloadEvents() {
        return downloadEvents;
    }

    private static void log(String message) {
        System.out.println("[crosspromo] " + message);
    }

    /** The data file, parsed again whenever its content changed. */
    private synchronized JsonObject data() throws IOException {
        byte[] bytes = Files.readAllBytes(dataFile);
        if (!Arrays.equals(bytes, dataBytes)) {
            data = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            dataBytes = bytes;
            log("read " + dataFile);
        }
        return data;
    }

    private void api(HttpExchange exchange) throws IOException {
        String[] call = exchange.getRequestURI().getPath().substring(API.length()).split("/");
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        try {
            if (call[0].equals("saveDownloadEvent")) {
                // the client gzips what it sends
                InputStream body = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                        ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
                JsonObject event = JsonParser.parseString(new String(body.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                downloadEvents.add(event);
                log("download event " + event);
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
                return;
            }
            JsonObject locations = call.length == 3 ? data().getAsJsonObject(call[1]) : null;
            JsonObject promo = locations != null ? locations.getAsJsonObject(call[2]) : null;
            if (promo == null || !(call[0].equals("takeCrossPromoForApp") || call[0].equals("takeCrossPromoMetadataForApp"))) {
                send(exchange, 404, "application/json", error(404, "No cross promotion for " + exchange.getRequestURI()));
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("appName", call[1]);
            answer.add("keyString", promo.get("keyString"));
            answer.add("lastModificationDate", promo.get("lastModificationDate"));
            if (call[0].equals("takeCrossPromoForApp")) {
                JsonArray promotions = promo.getAsJsonArray("appPromotions").deepCopy();
                for (JsonElement promotion : promotions) {
                    // the data names the image by its path on this server
                    JsonObject app = promotion.getAsJsonObject().getAsJsonObject("app");
                    app.addProperty("previewImageURL", "http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/" + app.get("previewImageURL").getAsString());
                }
                answer.add("appPromotions", promotions);
            }
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log("failed: " + e);
            send(exchange, 500, "application/json", error(500, String.valueOf(e)));
        }
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = dataFile.toAbsolutePath().getParent().resolve(exchange.getRequestURI().getPath().substring(1));
        log("GET " + exchange.getRequestURI());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
