package network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravenex.secureline.core.ct.backoffice.HttpException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.chat.model.LogCategory;
import app.log.Logger3;
import app.reporting.ReportProblemParam;

/**
 * The transport to the backend. A request is its JSON body POSTed to its action, the full URL. The
 * reply body is handed back as text: a non-OK HTTP status comes back as an error envelope with the
 * code HTTP_&lt;status&gt; (see HttpException), a failed connection as null. A malformed URL throws
 * IllegalArgumentException.
 */
public class NetworkClient {

    public static final String TAG = "NetworkClient";
    private static final int CONNECT_TIMEOUT_MS = 30_000;
    private static final int READ_TIMEOUT_MS = 60_000;

    private static NetworkClient instance;
    /** Connections in flight, so that cancelAll can break them off. */
    private static final Set<HttpURLConnection> open = ConcurrentHashMap.newKeySet();

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /** Sends the body with the given verb (POST) and gives back the reply text, or null. */
    public String post(String url, JSONObject body, String method) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, method);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body != null ? body.toString() : "{}").getBytes(StandardCharsets.UTF_8));
            }
            return readReply(connection);
        } catch (IOException e) {
            Logger3.warn(TAG, LogCategory.Network, method + " " + url + " failed: " + e);
            return null;
        } finally {
            close(connection);
        }
    }

    public String put(String url, JSONObject body, String method) {
        return post(url, body, method);
    }

    public String send(String url, JSONObject body, String method) {
        return post(url, body, method);
    }

    public String sendRequest(String url, JSONObject body, String method) {
        return post(url, body, method);
    }

    /** GETs the address as it is (the identity provider's page) and gives back its text, "" on failure. */
    public String fetchIdp(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "GET");
            String reply = readReply(connection);
            return reply != null ? reply : "";
        } catch (IOException e) {
            Logger3.warn(TAG, LogCategory.Network, "GET " + url + " failed: " + e);
            return "";
        } finally {
            close(connection);
        }
    }

    /**
     * Sends a problem report as multipart/form-data: the JSON under jsonPart, then each file under
     * its part name. A file marked for deletion is deleted once the server took it.
     */
    public String postReport(String url, List<ReportProblemParam.FileEntry> parts, String jsonPart,
                             JSONObject json, int requestId) {
        Multipart multipart = new Multipart().json(jsonPart, json);
        for (ReportProblemParam.FileEntry part : parts) {
            multipart.file(part.getPartName(), part.getFile());
        }
        String reply = multipart.send(url, requestId);
        if (reply != null) {
            for (ReportProblemParam.FileEntry part : parts) {
                if (part.getShouldBeDeletedAfterSend() && !part.getFile().delete()) {
                    Logger3.warn(TAG, LogCategory.Network, "could not delete " + part.getFile());
                }
            }
        }
        return reply;
    }

    /** Sends one file as multipart/form-data: the JSON under "request" and the file under "file". */
    public String uploadFile(String url, File file, JSONObject json, boolean retained, int requestId) {
        Multipart multipart = new Multipart().json("request", json);
        if (file != null) {
            multipart.file("file", file);
        }
        return multipart.send(url, requestId);
    }

    /** Sends several files in one multipart/form-data request, each under "file". */
    public String uploadFiles(String url, List<File> files, JSONObject json, int requestId) {
        Multipart multipart = new Multipart().json("request", json);
        if (files != null) {
            for (File file : files) {
                multipart.file("file", file);
            }
        }
        return multipart.send(url, requestId);
    }

    /**
     * Downloads a file's bytes: POSTs the JSON to the URL, or GETs the URL when there is no JSON.
     * The bytes are also written to target when one is given. A failed connection is tried again
     * up to retries times; an HTTP error status throws an IOException at once.
     */
    public ByteArrayOutputStream downloadStream(String url, JSONObject json, File target, int retries,
                                                int requestId) throws IOException {
        IOException last = null;
        for (int attempt = 0; attempt <= Math.max(0, retries); attempt++) {
            HttpURLConnection connection = null;
            try {
                connection = open(url, json != null ? "POST" : "GET");
                if (json != null) {
                    writeJson(connection, json);
                }
                int status = connection.getResponseCode();
                if (status < 200 || status >= 300) {
                    attempt = retries;
                    throw new IOException("HTTP " + status + " for request " + requestId);
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    copy(in, bytes);
                }
                if (target != null) {
                    try (FileOutputStream out = new FileOutputStream(target)) {
                        bytes.writeTo(out);
                    }
                }
                return bytes;
            } catch (IOException e) {
                last = e;
            } finally {
                close(connection);
            }
        }
        throw last;
    }

    /** POSTs the JSON and decodes the reply as an image; the HTTP status goes into httpCode. */
    public Bitmap downloadBitmap(String url, JSONObject json, AtomicInteger httpCode, int requestId) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, "POST");
            writeJson(connection, json);
            int status = connection.getResponseCode();
            if (httpCode != null) {
                httpCode.set(status);
            }
            if (status != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Logger3.warn(TAG, LogCategory.Network, "GetFile (Bitmap) " + requestId + " failed: " + e);
            return null;
        } finally {
            close(connection);
        }
    }

    /** Breaks off every request in flight; their callers get null (or an IOException). */
    public static void cancelAll() {
        for (HttpURLConnection connection : open) {
            connection.disconnect();
        }
        open.clear();
    }

    /** Messages written without a connection are queued and sent once it is back. */
    public static boolean isOfflineSendingEnabled() {
        return true;
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        URL address;
        try {
            address = new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("bad URL: " + url, e);
        }
        HttpURLConnection connection = (HttpURLConnection) address.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setUseCaches(false);
        connection.setRequestProperty("Accept", "application/json");
        open.add(connection);
        return connection;
    }

    private static void close(HttpURLConnection connection) {
        if (connection != null) {
            open.remove(connection);
            connection.disconnect();
        }
    }

    private static void writeJson(HttpURLConnection connection, JSONObject json) throws IOException {
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((json != null ? json.toString() : "{}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply text for a 2xx status, else the error envelope of that status. */
    private static String readReply(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            return new HttpException(status).buildErrorJson();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            copy(in, bytes);
        }
        return bytes.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /** A multipart/form-data body of a JSON part and file parts. */
    private static final class Multipart {
        private final String boundary = "----sl2" + UUID.randomUUID().toString().replace("-", "");
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private boolean failed;

        Multipart json(String name, JSONObject json) {
            head(name, null, "application/json; charset=utf-8");
            write((json != null ? json.toString() : "{}").getBytes(StandardCharsets.UTF_8));
            write("\r\n".getBytes(StandardCharsets.UTF_8));
            return this;
        }

        Multipart file(String name, File file) {
            head(name, file.getName(), "application/octet-stream");
            try (FileInputStream in = new FileInputStream(file)) {
                copy(in, body);
            } catch (IOException e) {
                Logger3.warn(TAG, LogCategory.Network, "could not read " + file + ": " + e);
                failed = true;
            }
            write("\r\n".getBytes(StandardCharsets.UTF_8));
            return this;
        }

        private void head(String name, String fileName, String type) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                    + (fileName != null ? "; filename=\"" + fileName + "\"" : "")
                    + "\r\nContent-Type: " + type + "\r\n\r\n";
            write(head.getBytes(StandardCharsets.UTF_8));
        }

        private void write(byte[] bytes) {
            body.write(bytes, 0, bytes.length);
        }

        String send(String url, int requestId) {
            if (failed) {
                return null;
            }
            write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            HttpURLConnection connection = null;
            try {
                connection = open(url, "POST");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.size());
                try (OutputStream out = new DataOutputStream(connection.getOutputStream())) {
                    body.writeTo(out);
                }
                return readReply(connection);
            } catch (IOException e) {
                Logger3.warn(TAG, LogCategory.Network, "upload " + requestId + " to " + url + " failed: " + e);
                return null;
            } finally {
                close(connection);
            }
        }
    }
}
