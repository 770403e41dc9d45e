/*
 * Stand-in for the app's HTTP services, served on this machine (127.0.0.1, the port that the
 * app's settings AppConfig.webHost and IConfig.upgradeUrl point at by default):
 * - the file store: POST /upload?uid=&name= keeps the bytes and answers with the address they are
 *   kept under; GET of that address gives them back;
 * - the update server: POST /ossv2/upgrade takes the encrypted, encoded request and answers, the
 *   same way encoded, with the version it offers (set by offerVersion), or status 1 when it
 *   offers none.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valletro.upgrade.aphrodite.util.AESEncryption;
import com.xiaomi.gamecenter.sdk.CodecUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public final class WebServer {
    public static final int DEFAULT_PORT = 18089;
    /** The key the app and its update server share (the app's placeholder). */
    private static final String AES_KEY = "YOUR_AES_KEY_HERE";
    private static WebServer instance;

    private final HttpServer http;
    private final List<byte[]> files = new ArrayList<>();
    private final List<String> fileNames = new ArrayList<>();
    private final List<JSONObject> upgradeRequests = new ArrayList<>();
    private JSONObject offeredVersion;

    private WebServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/upload", this::upload);
        http.createContext("/files/", this::download);
        http.createContext("/ossv2/upgrade", this::upgrade);
        http.start();
    }

    /** The server on the default port, started on first use. */
    public static synchronized WebServer start() throws IOException {
        if (instance == null) {
            instance = new WebServer(DEFAULT_PORT);
        }
        return instance;
    }

    /** Closes the server and frees its port; start() opens a new one. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    /** Forgets the stored files, requests and the offered version. */
    public synchronized void reset() {
        files.clear();
        fileNames.clear();
        upgradeRequests.clear();
        offeredVersion = null;
    }

    /** Offers a version to clients that check for updates. */
    public synchronized void offerVersion(int versionCode, String versionNumber, String downloadPath, String message)
            throws Exception {
        offeredVersion = new JSONObject()
                .put("versionCode", versionCode)
                .put("versionNumber", versionNumber)
                .put("message", new String(CodecUtils.encode(message.getBytes("utf-8")), "utf-8"))
                .put("isMust", "N")
                .put("downloadFile", new JSONObject().put("downloadPath", downloadPath).put("fileSize", "0"));
    }

    public synchronized List<String> fileNames() {
        return new ArrayList<>(fileNames);
    }

    public synchronized byte[] file(int index) {
        return files.get(index);
    }

    public synchronized List<JSONObject> upgradeRequests() {
        return new ArrayList<>(upgradeRequests);
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String name = "file";
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("name=")) {
                    name = pair.substring(5);
                }
            }
        }
        respond(exchange, 200, put(name, body).getBytes("utf-8"));
    }

    /** Keeps the bytes, as an upload does, and gives the address they are kept under. */
    public synchronized String put(String name, byte[] body) {
        files.add(body);
        fileNames.add(name);
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + (files.size() - 1) + "/" + name;
    }

    private void download(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] body = null;
        synchronized (this) {
            try {
                int index = Integer.parseInt(parts[2]);
                body = index < files.size() ? files.get(index) : null;
            } catch (RuntimeException ignored) {
                // not a stored file
            }
        }
        if (body == null) {
            respond(exchange, 404, new byte[0]);
        } else {
            respond(exchange, 200, body);
        }
    }

    private void upgrade(HttpExchange exchange) throws IOException {
        try {
            String encoded = new String(readAll(exchange.getRequestBody()), "utf-8");
            JSONObject request = new JSONObject(new String(AESEncryption.decrypt(CodecUtils.decode(encoded), AES_KEY), "utf-8"));
            JSONObject reply = new JSONObject().put("return", 0);
            synchronized (this) {
                upgradeRequests.add(request);
                if (offeredVersion == null) {
                    reply.put("status", 1);
                } else {
                    reply.put("status", 0).put("vn", offeredVersion);
                }
            }
            respond(exchange, 200, CodecUtils.encode(AESEncryption.encrypt(reply.toString(), AES_KEY)));
        } catch (Exception e) {
            respond(exchange, 400, new byte[0]);
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
