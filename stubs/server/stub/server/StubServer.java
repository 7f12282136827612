/*
 * Stand-in (stubs/) for the app's own backend, which can't be had: a small working server on the
 * JDK's HTTP server, on loopback, answering every endpoint the app calls in the envelope that
 * ResponseBean reads ({retCode, retMsg, retData}). Shop holds the state and the endpoints; the
 * catalogue comes from stubs/catalogue.json; ChatServer is the customer-service socket on port+1.
 * Also serves placeholder pictures (/img/...), the catalogue's pages (/page/...) and uploads.
 *
 * Run on its own: java -cp <classes and gson> stub.server.StubServer [port]
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Routes each request by path: /img/ paths get a one-colour PNG built from a hash of the path,
 * /page/ and /upload/files/ return what Shop gives (404 when it gives null), /web/appmessage/get
 * returns Shop's chat history as bare JSON without the envelope, and every other path has its
 * query string and its form or multipart body merged into a Shop.Request, whose Shop.call result
 * is wrapped in the envelope. A Shop.ApiError becomes its code and message with null retData,
 * while any other RuntimeException becomes a plain-text 500. The constructor is private, so start
 * is the only way in; it substitutes the loopback base URL for each {base} in the catalogue text
 * before Shop sees it, then starts HTTP and waits for the chat socket.
 */
public class StubServer {
    static final Logger LOG = Logger.getLogger("stub.server");
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ChatServer chat;
    final Shop shop;
    private final String base;

    private StubServer(int port, JsonObject catalogue) throws IOException {
        base = "http://127.0.0.1:" + port;
        catalogue = new JsonParser().parse(catalogue.toString().replace("{base}", base)).getAsJsonObject();
        shop = new Shop(catalogue, base);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        chat = new ChatServer(port + 1, shop);
    }

    /**
     * Starts the HTTP server on the port and the chat socket on port + 1, over the given catalogue.
     */
    public static StubServer start(int port, JsonObject catalogue) throws Exception {
        StubServer server = new StubServer(port, catalogue);
        server.http.start();
        server.chat.startAndWait();
        LOG.info("stand-in server at " + server.base);
        return server;
    }

    public static JsonObject readCatalogue() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String getBase() {
        return base;
    }

    public void stop() throws Exception {
        http.stop(0);
        chat.stop(1000);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8300, readCatalogue());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", placeholderPng(path));
            } else if (path.startsWith("/page/")) {
                String page = shop.page(path.substring("/page/".length()));
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/files/")) {
                byte[] file = shop.upload(path.substring("/upload/files/".length()));
                send(exchange, file == null ? 404 : 200, "image/jpeg", file == null ? new byte[0] : file);
            } else {
                Shop.Request request = parse(exchange);
                Object body;
                if ("/web/appmessage/get".equals(path)) {
                    body = shop.chatHistory(request.get("id"));
                } else {
                    body = envelope(request);
                }
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            LOG.warning(path + ": " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> envelope(Shop.Request request) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data = shop.call(request);
            envelope.put("retCode", "000");
            envelope.put("retMsg", "成功");
            envelope.put("retData", data);
        } catch (Shop.ApiError e) {
            envelope.put("retCode", e.code);
            envelope.put("retMsg", e.getMessage());
            envelope.put("retData", null);
        }
        return envelope;
    }

    private Shop.Request parse(HttpExchange exchange) throws IOException {
        Shop.Request request = new Shop.Request(exchange.getRequestURI().getPath());
        decodeForm(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), request);
        }
        return request;
    }

    private static void decodeForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int split = pair.indexOf('=');
            String key = URLDecoder.decode(split < 0 ? pair : pair.substring(0, split), "UTF-8");
            into.put(key, split < 0 ? "" : URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A 160 x 160 picture of one colour, picked from the file name so that pictures differ.
     */
    static byte[] placeholderPng(String name) throws IOException {
        int hash = name.hashCode();
        byte r = (byte) (0x40 + (hash & 0x7f)), g = (byte) (0x40 + ((hash >> 8) & 0x7f)), b = (byte) (0x40 + ((hash >> 16) & 0x7f));
        int size = 160;
        byte[] raw = new byte[size * (size * 3 + 1)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) zipped.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        png.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        png.write(new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    /**
     * Reads the parts of a multipart body: form fields into the params, files into the files.
     */
    static class Multipart {
        static void parse(byte[] body, String boundary, Shop.Request request) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headerStart = start + delimiter.length + 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
                int next = indexOf(body, delimiter, headerStart);
                if (headerEnd < 0 || next < 0) break;
                String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
                byte[] content = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    request.files.put(name, content);
                    request.params.put(name + ".filename", filename);
                } else if (name != null) {
                    request.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String attribute(String headers, String key) {
            int at = headers.indexOf(" " + key + "=\"");
            if (at < 0) at = headers.indexOf(";" + key + "=\"");
            if (at < 0) return null;
            int from = at + key.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] target, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
                for (int j = 0; j < target.length; j++) {
                    if (data[i + j] != target[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
