// Stand-in for the car camera: an HTTP server on 127.0.0.1 serving its SD card folder and answering the app's commands.
package com.bririrex.app.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the car camera (a device that cannot be had here): an HTTP server on 127.0.0.1 that
 * serves its SD card folder (live streams LIVE/main.mp4, sub.mp4, virtual.mp4, videos, photos, GPS tracks .git/.gpx/.gst, current.gpx, NMEA) with
 * HTTP Range, takes uploads by PUT (update files as update/MODEL_VERSION.bin, which a reboot
 * installs: it answers 503 for rebootMillis, then runs that version), and answers the app's commands, GET /cmd?name=TYPE&..., with
 * JSON {"code":0,"data":{...}}. Settings and SD card state live in memory; the current RMC
 * sentence comes from the NMEA data, one fix further each second, and gives the GPS state. It keeps
 * a log of the requests it took.
 */
public class CameraServer implements HttpHandler {

    static final long SD_TOTAL = 32L * 1024 * 1024 * 1024;
    /** Nothing turns the camera's GPS sensor off. */
    static final boolean GPS_SENSOR_ON = true;

    final File root;
    final Map<String, String> settings = new HashMap<String, String>();
    public String password = "";
    /** Until when an SD card format goes on. */
    private volatile long formatEnd;
    public String version = "1.0.3";
    public String slaveVersion = "1.0.1";
    public long rebootMillis = 1000;
    private volatile long rebootEnd;
    private long started;
    /** Each request taken, as method and URI, the refused ones too. */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<String>());

    public CameraServer(File root) {
        this.root = root;
        settings.put("resolution", "1");
        settings.put("record_audio", "1");
        settings.put("parking_mode", "0");
        settings.put("parking_sub_mode", "0");
        settings.put("impact_detection", "1");
        settings.put("preset_mode", "5");
        settings.put("preset_level", "5");
    }

    /** Listens on 127.0.0.1:port (0 for any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        if (!new File(root, "DCIM").exists()) {
            writeSampleFiles();
        }
        if (!new File(root, "LIVE").exists()) {
            // the live streams (main, sub) and the playback streamed as live
            for (String name : new String[] {"main", "sub", "virtual"}) {
                write("LIVE/" + name + ".mp4", new byte[16 * 1024]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        started = System.currentTimeMillis();
        return server.getAddress().getPort();
    }

    /** Writes the sample card: videos, a photo, GPS tracks. */
    public void writeSampleFiles() throws IOException {
        byte[] video = new byte[64 * 1024];
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) i;
        }
        write("DCIM/Movie/20260101120000.mp4", video);
        write("DCIM/Movie/20260101120100.mp4", video);
        write("DCIM/Photo/20260101120030.jpg", new byte[2048]);
        // the live position: 50 minutes of fixes
        write("GPS/20260101120000.nmea", nmea(12, 0, 0, 3000, false).getBytes("UTF-8"));
        // track segments (.gpx): NMEA RMC lines, an event line before the point it marks; a
        // finished track's segments come packed in a tar (.git), its G-sensor data in another (.gst)
        write("GPS/20260101120000_60.git", tar("20260101120000_30.gpx", nmea(12, 0, 0, 30, true),
                "20260101120030_30.gpx", nmea(12, 0, 30, 30, false)));
        write("GPS/20260101120000_60.gst", tar("20260101120000_60.gsx", "0.01,0.02,0.98\n"));
        write("GPS/20260101123000_20.gpx", nmea(12, 30, 0, 20, true).getBytes("UTF-8"));
        write("GPS/current.gpx", nmea(12, 40, 0, 5, false).getBytes("UTF-8"));
    }

    /** count fixes a second apart from h:m:s on 2026-01-01, about 22 m apart going north. */
    private static String nmea(int h, int m, int s, int count, boolean event) {
        StringBuilder out = new StringBuilder(event ? "$GPSEVT,1,photo_1.jpg\n" : "");
        for (int i = 0; i < count; i++) {
            int t = h * 3600 + m * 60 + s + i;
            out.append(String.format(java.util.Locale.US, "$GPRMC,%02d%02d%02d.00,A,%09.4f,N,11618.3400,E,20.5,0.0,010126,,,A*6F%n",
                    t / 3600, t / 60 % 60, t % 60, 3958.84 + 0.012 * (t - 43200)));
        }
        return out.toString();
    }

    private static byte[] tar(String... nameAndText) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        TarArchiveOutputStream out = new TarArchiveOutputStream(bytes);
        for (int i = 0; i < nameAndText.length; i += 2) {
            byte[] data = nameAndText[i + 1].getBytes("UTF-8");
            TarArchiveEntry entry = new TarArchiveEntry(nameAndText[i]);
            entry.setSize(data.length);
            out.putArchiveEntry(entry);
            out.write(data);
            out.closeArchiveEntry();
        }
        out.close();
        return bytes.toByteArray();
    }

    private void write(String path, byte[] data) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").substring(1);
            if (System.currentTimeMillis() < rebootEnd) {
                send(ex, 503, new byte[0]);
            } else if (path.equals("cmd")) {
                JSONObject answer = command(query(ex.getRequestURI().getRawQuery()));
                send(ex, 200, answer.toString().getBytes("UTF-8"));
            } else if (ex.getRequestMethod().equals("PUT")) {
                upload(ex, new File(root, path));
            } else {
                download(ex, find(path));
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private JSONObject command(Map<String, String> q) throws Exception {
        JSONObject data = new JSONObject();
        int code = 0;
        String name = String.valueOf(q.get("name"));
        if (name.equals("DEVICE_INFO")) {
            info(data, "20260101-ab12-cd34-ef56-0123456789ab", "Car Camera", "CC-1", version);
            data.put("bssid", "02:00:00:00:00:01").put("ssid", "CarCam_0001").put("motion_track", true);
            data.put("edog_model", "ED-1").put("edog_version", "2.1");
            data.put("slave", info(new JSONObject(), "20260101-ab12-cd34-ef56-0123456789ac", "Rear Camera", "CC-1R", slaveVersion));
        } else if (name.equals("LOGIN")) {
            code = password.equals(q.get("password")) ? 0 : 1;
        } else if (name.equals("SETTINGS_QUERY")) {
            for (Map.Entry<String, String> e : settings.entrySet()) {
                data.put(e.getKey(), Integer.parseInt(e.getValue()));
            }
        } else if (name.equals("SETTINGS_SET")) {
            q.remove("name");
            // the parking switch turns the parking mode on (1) or off (2)
            String parking = q.remove("parking_mode_switch");
            if (parking != null) {
                q.put("parking_mode", "on".equals(parking) ? "1" : "2");
            }
            settings.putAll(q);
        } else if (name.equals("SDCARD_QUERY")) {
            data.put("total", SD_TOTAL).put("free", SD_TOTAL - size(root))
                    .put("formatting", System.currentTimeMillis() < formatEnd);
        } else if (name.equals("SDCARD_FORMAT")) {
            // the card is cleared now; the camera reports it formatting for a second more
            delete(root);
            root.mkdirs();
            formatEnd = System.currentTimeMillis() + 1000;
        } else if (name.equals("REBOOT")) {
            for (String f : list("update", ".bin")) {
                String[] mv = new File(f).getName().replace(".bin", "").split("_");
                if (mv[0].equals("CC-1")) {
                    version = mv[1];
                } else if (mv[0].equals("CC-1R")) {
                    slaveVersion = mv[1];
                }
                new File(root, f).delete();
            }
            rebootEnd = System.currentTimeMillis() + rebootMillis;
        } else if (name.equals("FILE_LIST")) {
            String type = q.get("param");
            String dir = "video".equals(type) ? "DCIM/Movie" : "photo".equals(type) ? "DCIM/Photo" : "GPS";
            data.put("files", new JSONArray(list(dir, "")));
        } else if (name.equals("PLAYBACK_SWITCH") || name.equals("GPS_SET_TrackDivideTime")) {
            // a number is taken; the sample streams and tracks stay as they are
            code = String.valueOf(q.containsKey("mode") ? q.get("mode") : q.get("param")).matches("\\d+") ? 0 : 1;
        } else if (name.equals("PLAYBACK_SEGMENTS")) {
            JSONArray segments = new JSONArray();
            for (String f : list("DCIM/Movie", ".mp4")) {
                long start = new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(new File(f).getName()).getTime() / 1000;
                segments.put(new JSONObject().put("file", f).put("start", start).put("end", start + 59));
            }
            data.put("segments", segments);
        } else if (name.equals("GPS_STATE_QUERY")) {
            // 7 while the current fix is valid, 0 (no fix) else
            String[] rmc = rmc().split(",");
            data.put("gps_state", rmc.length > 2 && rmc[2].equals("A") ? 7 : 0).put("gps_sensor_on", GPS_SENSOR_ON);
        } else if (name.equals("GPS_RMC_QUERY")) {
            data.put("rmc", rmc());
        } else if (name.equals("GPS_FILE_TAR_QUERY")) {
            // the track archives and the loose segments, by file name
            data.put("files", new JSONArray(names(list("GPS", ".git"))));
            List<String> gpx = names(list("GPS", ".gpx"));
            gpx.remove("current.gpx");
            data.put("gpx", new JSONArray(gpx));
        } else if (name.equals("GSENSOR_FILE_TAR_QUERY")) {
            data.put("files", new JSONArray(names(list("GPS", ".gst"))));
        } else {
            code = -2;
        }
        return new JSONObject().put("code", code).put("data", data);
    }

    /**
     * The RMC sentence of the card's NMEA data (GPS/*.nmea) the camera has reached: one fix further
     * at each second of wall time since it started, the last one once they run out.
     */
    private String rmc() throws IOException {
        List<String> fixes = new ArrayList<String>();
        for (String f : list("GPS", ".nmea")) {
            for (String line : new String(Files.readAllBytes(new File(root, f).toPath()), "UTF-8").split("\n")) {
                if (line.startsWith("$GPRMC")) {
                    fixes.add(line.trim());
                }
            }
        }
        long reached = Math.min((System.currentTimeMillis() - started) / 1000, fixes.size() - 1);
        return reached < 0 ? "" : fixes.get((int) reached);
    }

    private static JSONObject info(JSONObject o, String uuid, String name, String model, String version) throws Exception {
        return o.put("uuid", uuid).put("name", name).put("model", model).put("version", version);
    }

    private void download(HttpExchange ex, File f) throws IOException {
        if (f == null) {
            send(ex, 404, new byte[0]);
            return;
        }
        long len = f.length();
        long from = 0;
        long to = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Long.parseLong(r[0]);
            if (r.length > 1 && !r[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(r[1]));
            }
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
        }
        byte[] body = new byte[(int) (to - from + 1)];
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        raf.seek(from);
        raf.readFully(body);
        raf.close();
        send(ex, range == null ? 200 : 206, body);
    }

    private void upload(HttpExchange ex, File f) throws IOException {
        f.getParentFile().mkdirs();
        Files.copy(ex.getRequestBody(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        send(ex, 200, new byte[0]);
    }

    /** A file by its path, or else by its bare name anywhere on the card. */
    private File find(String path) {
        File f = new File(root, path);
        if (f.isFile()) {
            return f;
        }
        for (String p : list("", "")) {
            if (new File(p).getName().equals(path)) {
                return new File(root, p);
            }
        }
        return null;
    }

    private static List<String> names(List<String> paths) {
        List<String> out = new ArrayList<String>();
        for (String p : paths) {
            out.add(new File(p).getName());
        }
        return out;
    }

    private List<String> list(String dir, String ext) {
        List<String> out = new ArrayList<String>();
        File[] files = new File(root, dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String p = dir.isEmpty() ? files[i].getName() : dir + "/" + files[i].getName();
            if (files[i].isDirectory()) {
                out.addAll(list(p, ext));
            } else if (files[i].getName().endsWith(ext)) {
                out.add(p);
            }
        }
        java.util.Collections.sort(out);
        return out;
    }

    private static long size(File f) {
        long s = f.isFile() ? f.length() : 0;
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            s += size(files[i]);
        }
        return s;
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }
}
