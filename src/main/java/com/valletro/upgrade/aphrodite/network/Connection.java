/*
 * Gathers string parameters with addParam, turns them into JSON with buildParams, and sends a
 * caller-supplied body with request. request opens one HttpURLConnection per call, gzips the body
 * when compress is true, and maps every outcome to a RequestResult: OK with the UTF-8 body,
 * SERVER_ERROR for any code but 200, IO_ERROR for I/O failures. The connection is closed on every
 * path.
 */
package com.valletro.upgrade.aphrodite.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * A POST to the update server: the parameters are gathered into a JSON object, and the caller
 * sends that object's bytes (compressed with gzip when compress is on).
 */
public class Connection {
    private static final int TIMEOUT_MILLIS = 15000;
    private final String url;
    /**
     * LinkedHashMap keeps keys in the order first added; adding a key again replaces its value but
     * not its place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    public boolean compress = true;

    public Connection(String url) {
        this.url = url;
    }

    public void addParam(String key, String value) {
        // A null value is stored as an empty string, so the JSON never holds a null for it.
        params.put(key, value == null ? "" : value);
    }

    /** The parameters as JSON; null when one cannot be put. */
    public JSONObject buildParams() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // JSONObject.put throws for a null key, so addParam(null, "x") makes buildParams
                // return null instead of a partial object.
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    public RequestResult request(byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 s: one for connecting, one for each wait on the reply.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            // The header is set only when the bytes were compressed, so the server can tell which
            // it got.
            byte[] payload = compress ? gzip(body) : body;
            if (compress) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }
            // Only 200 counts as success: 204 or 302, for example, also give SERVER_ERROR with a
            // null body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new RequestResult(NetworkSuccessStatus.SERVER_ERROR, null);
            }
            try (InputStream in = connection.getInputStream()) {
                // The reply is read fully into memory and decoded as UTF-8 whatever charset the
                // server names.
                return new RequestResult(NetworkSuccessStatus.OK, new String(readAll(in), "utf-8"));
            }
        } catch (IOException e) {
            // Covers a malformed url, a refused connection and timeouts, since each is an
            // IOException.
            return new RequestResult(NetworkSuccessStatus.IO_ERROR, null);
        } finally {
            // Runs after the returns above too, releasing the connection on success and failure
            // alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes are read only after the try
        // block ends.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 at end of stream; n may be less than 4096, so only that many bytes are
        // copied.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
