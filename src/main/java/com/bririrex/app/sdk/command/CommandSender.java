/*
 * Builds a command URL from the camera's base URL, fetches it with HttpURLConnection, and turns
 * the JSON answer into a Response. It reports every parsed Response to the device manager, and it
 * reports a lost connection on I/O failures. The connection and stream are released in every case.
 * The call blocks for the whole request.
 */
package com.bririrex.app.sdk.command;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.device.model.Camera;
import com.bririrex.app.sdk.transport.model.Response;
import com.bririrex.app.sdk.utils.IoUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a command to the camera: an HTTP GET of cmd?name=TYPE with the parameter as "param"
 * (a Map gives one query parameter per entry), answered by JSON {"code":0,"data":{...}}.
 * A camera that cannot be reached answers code -1 and is marked disconnected.
 */
public class CommandSender {

    public static Response send(Camera camera, CommandType type, Object param) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // For example, a Map {mode=1} with SETTINGS_SET appends "&mode=1" after
            // name=SETTINGS_SET.
            StringBuilder url = new StringBuilder(camera.getBaseUrl()).append("cmd?name=").append(type.name());
            if (param instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) param).entrySet()) {
                    // Keys and values go through String.valueOf, so a null value is sent as the
                    // text "null".
                    url.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                }
            } else if (param != null) {
                url.append("&param=").append(encode(param));
            }
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(5000);
            // The connect timeout is 5 s and the read timeout is 10 s; either one raises an
            // IOException, which counts as a lost connection below.
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until the stream ends, collecting the bytes before decoding them as UTF-8 so
            // that a multi-byte character split across reads stays whole.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            // A missing code gives -1. data is null when the answer has no object under "data".
            Response resp = new Response(json.optInt("code", -1), json.optJSONObject("data"));
            // Every parsed answer is reported, including those with a nonzero code.
            SdkClient.getInstance().deviceManager.onResponse(camera, type, resp);
            return resp;
        } catch (Exception e) {
            Logger.error("CommandSender", type + " failed: " + e);
            // Only I/O failures mark the camera disconnected. HttpURLConnection raises an
            // IOException for an error status as well, while a body that is not JSON only returns
            // -1.
            if (e instanceof IOException) {
                SdkClient.getInstance().deviceManager.onConnectionLost(camera);
            }
            return new Response(-1, null);
        } finally {
            IoUtils.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Object value) throws IOException {
        // URLEncoder turns spaces into '+' and other reserved characters into %XX sequences.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
