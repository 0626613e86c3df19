/*
 * Runs one HttpURLConnection per request. A static factory fixes the URL and method, header and
 * send write to the connection, and code, header(name) and body read the answer. Every call goes
 * through connection(), so they all share one connection. Request headers must be set before send
 * or code, because HttpURLConnection refuses new request properties once it has connected. The
 * answer text is read once and cached.
 */
package com.bririrex.app.sdk.net.http.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP request to the app's server: set the headers, send a body, then read the status code
 * and the body. The connection opens on first use; I/O failures are thrown as
 * UncheckedIOException.
 */
public class WebRequest {

    private final String url;
    private final String method;
    /**
     * Null until connection() first runs; after that one connection serves every later call on
     * this request.
     */
    private HttpURLConnection conn;
    /**
     * The cached answer text; null until body() first reads the stream.
     */
    private String body;

    private WebRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public static WebRequest get(String url) {
        return new WebRequest(url, "GET");
    }

    public static WebRequest post(String url) {
        return new WebRequest(url, "POST");
    }

    public static WebRequest delete(String url) {
        return new WebRequest(url, "DELETE");
    }

    /**
     * Only the first call builds the connection, so the method and the 10 s connect and 20 s read
     * timeouts are set once, before anything is sent.
     */
    private HttpURLConnection connection() {
        if (conn == null) {
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod(method);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return conn;
    }

    public WebRequest contentType(String type) {
        return header("Content-Type", type);
    }

    public WebRequest header(String name, String value) {
        // A null value is skipped without touching the connection, so callers can pass an optional
        // header unchecked.
        if (value != null) {
            connection().setRequestProperty(name, value);
        }
        return this;
    }

    /** A header of the answer. */
    public String header(String name) {
        // code() makes the request run, so the answer's headers exist and conn is known to be
        // non-null afterwards.
        code();
        return conn.getHeaderField(name);
    }

    public WebRequest send(String data) {
        // Strings always go out as UTF-8 bytes.
        return send(data.getBytes(StandardCharsets.UTF_8));
    }

    public WebRequest send(byte[] data) {
        HttpURLConnection c = connection();
        try {
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(data);
            // Closing the stream ends the body; the answer is read later by code() or body().
            out.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public int code() {
        try {
            // The first call sends the request and waits for the status; later calls get the same
            // stored status.
            return connection().getResponseCode();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String body() {
        if (body == null) {
            int code = code();
            try {
                // A status of 400 or more has its text on the error stream, which can be null when
                // the server sent no body; the answer is then the empty string. Example: 404 reads
                // getErrorStream, 200 reads getInputStream.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] chunk = new byte[4096];
                    int n;
                    // Reads in 4 KB chunks until the stream ends.
                    while ((n = in.read(chunk)) > 0) {
                        buf.write(chunk, 0, n);
                    }
                    in.close();
                }
                // Always decoded as UTF-8, whatever charset the server names.
                body = buf.toString("UTF-8");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return body;
    }
}
