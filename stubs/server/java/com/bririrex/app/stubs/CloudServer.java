// Stand-in for the app's cloud server: an HTTP server on 127.0.0.1 that keeps what it is sent in memory tables.
package com.bririrex.app.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's cloud server (accounts, follows, events, comments, likes, collects,
 * messages, uploads, update files): an HTTP server on 127.0.0.1 that keeps what it is sent in
 * memory tables and answers from them. Sign-in is a plain stand-in: registering opens a session
 * cookie. Endpoints are added with route();
 * PaiyouqRoutes adds those of the trips, events, messages and uploads.
 */
public class CloudServer {

    /** One request: its path groups, JSON body (or raw bytes), the signed-in user's id (or null). */
    public static class Call {
        public Matcher path;
        public Map<String, Object> body;
        public byte[] raw;
        public Long userId;
        /** The server's base URL, as the client reached it. */
        public String base;
    }

    /** An answer: HTTP status and the object sent back as JSON. */
    public static class Reply {
        final int status;
        final Object json;
        String cookie;

        public Reply(int status, Object json) {
            this.status = status;
            this.json = json;
        }
    }

    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    public final ObjectMapper mapper = new ObjectMapper();

    /** The tables, by name; rows by id. */
    public final Map<String, Map<Long, Map<String, Object>>> tables = new ConcurrentHashMap<>();

    private final AtomicLong ids = new AtomicLong();

    private final Map<String, Long> sessions = new ConcurrentHashMap<>();

    private final List<Object[]> routes = new ArrayList<>();

    public CloudServer() {
        for (String name : new String[]{"users", "follows", "events", "comments", "likes", "collects",
                "messages", "uploads", "updates", "event_users", "feedback"}) {
            tables.put(name, new ConcurrentHashMap<Long, Map<String, Object>>());
        }
        route("POST", "user/regist", c -> regist(c));
        route("GET", "user/(\\d+)", c -> {
            Map<String, Object> user = table("users").get(Long.valueOf(c.path.group(1)));
            return user == null ? error(404, 404, "no such user") : new Reply(200, publicUser(user));
        });
        route("POST", "user/update", c -> updateUser(c));
        PaiyouqRoutes.install(this);
        route("GET", "user/(\\d+)/fans_count", c -> {
            long id = Long.parseLong(c.path.group(1));
            int count = 0;
            for (Map<String, Object> follow : table("follows").values()) {
                if (num(follow.get("userId")) == id) {
                    count++;
                }
            }
            return new Reply(200, map("count", count));
        });
        // update files: rows of "updates" with model, version, rebootWaitTime, manualWaitTime and data (bytes)
        route("GET", "update/list", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : table("updates").values()) {
                Map<String, Object> info = new LinkedHashMap<>(row);
                info.put("fileSize", ((byte[]) info.remove("data")).length);
                list.add(info);
            }
            return new Reply(200, list);
        });
        route("GET", "update/(\\d+)/file", c -> {
            Map<String, Object> row = table("updates").get(Long.valueOf(c.path.group(1)));
            return row == null ? error(404, 404, "no such update file") : new Reply(200, row.get("data"));
        });
        route("POST", "user/(\\d+)/follows", c -> eventUsers(c, "follows", "fansId", c.path.group(1), "userId"));
        route("POST", "user/(\\d+)/fans", c -> eventUsers(c, "follows", "userId", c.path.group(1), "fansId"));
        route("POST", "user/(\\d+)/attention", c -> updateAttention(c));
        route("GET", "event/(\\d+)", c -> event(c));
        route("POST", "event/(\\d+)/users", c -> eventUsers(c, "event_users", "eventId", c.path.group(1), "userId"));
        route("POST", "event/(\\d+)/fav_users", c -> {
            Map<String, Object> event = table("events").get(Long.valueOf(c.path.group(1)));
            return event == null ? error(404, 404, "no such event")
                    : eventUsers(c, "likes", "fragId", String.valueOf(((Map<?, ?>) event.get("resfrag")).get("id")), "userId");
        });
        route("POST", "frag/(\\d+)/comments", c -> comments(c));
        route("GET", "feedback", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : new java.util.TreeMap<>(table("feedback")).descendingMap().values()) {
                if (c.userId != null && num(row.get("userId")) == c.userId) {
                    rows.add(row);
                }
            }
            return new Reply(200, rows);
        });
    }

    public Map<Long, Map<String, Object>> table(String name) {
        return tables.get(name);
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Adds an endpoint; pathRegex is matched against the whole path after the first '/'. */
    public void route(String method, String pathRegex, Route route) {
        routes.add(new Object[]{method, Pattern.compile(pathRegex), route});
    }

    public static Reply error(int status, int code, String msg) {
        return new Reply(status, map("code", code, "msg", msg));
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL. */
    public String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @SuppressWarnings("unchecked")
    private void serve(HttpExchange exchange) throws IOException {
        Reply reply = error(404, 404, "no such endpoint");
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            for (Object[] r : routes) {
                Matcher m = ((Pattern) r[1]).matcher(path);
                if (r[0].equals(exchange.getRequestMethod()) && m.matches()) {
                    Call call = new Call();
                    call.path = m;
                    call.raw = read(exchange.getRequestBody());
                    boolean json = call.raw.length > 0
                            && !"application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
                    call.body = json ? mapper.readValue(call.raw, Map.class) : new HashMap<String, Object>();
                    call.base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
                    String cookie = exchange.getRequestHeaders().getFirst("Cookie");
                    call.userId = cookie == null ? null : sessions.get(cookie);
                    reply = ((Route) r[2]).handle(call);
                    break;
                }
            }
        } catch (Exception e) {
            reply = error(500, 500, String.valueOf(e));
        }
        if (reply.cookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", reply.cookie);
        }
        byte[] out = reply.json instanceof byte[] ? (byte[]) reply.json : mapper.writeValueAsBytes(reply.json);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private Reply signIn(Map<String, Object> user) {
        String cookie = "session=" + UUID.randomUUID();
        sessions.put(cookie, num(user.get("id")));
        Reply reply = new Reply(200, publicUser(user));
        reply.cookie = cookie;
        return reply;
    }

    private synchronized Reply regist(Call c) {
        Object name = c.body.get("loginName");
        for (Map<String, Object> user : table("users").values()) {
            if (user.get("loginName").equals(name)) {
                return error(409, 1001, "account name taken");
            }
        }
        Map<String, Object> user = new LinkedHashMap<>(c.body);
        long id = nextId();
        user.put("id", id);
        table("users").put(id, user);
        return signIn(user);
    }

    /** A user may change only their own fields, and neither id, name nor password. */
    private Reply updateUser(Call c) {
        long id = num(c.body.get("id"));
        Map<String, Object> user = table("users").get(id);
        if (user == null) {
            return error(404, 404, "no such user");
        }
        if (c.userId == null || c.userId != id) {
            return error(403, 403, "not signed in as this user");
        }
        for (Map.Entry<String, Object> e : c.body.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("loginName") && !e.getKey().equals("password")
                    && e.getValue() != null) {
                user.put(e.getKey(), e.getValue());
            }
        }
        return new Reply(200, publicUser(user));
    }

    /** A follows row says fansId follows userId. */
    private boolean follows(Long fansId, long userId) {
        for (Map<String, Object> follow : table("follows").values()) {
            if (fansId != null && num(follow.get("fansId")) == fansId
                    && num(follow.get("userId")) == userId) {
                return true;
            }
        }
        return false;
    }

    /** The caller's follow state with the user: 0 none, 1 following, 2 following each other. */
    private int attentionType(Long me, long userId) {
        return !follows(me, userId) ? 0 : follows(userId, me) ? 2 : 1;
    }

    /** Page page_num (from 1) of page_size rows. */
    public static <T> List<T> page(List<T> rows, Call c) {
        int size = ((Number) c.body.get("page_size")).intValue();
        int from = Math.min(rows.size(), Math.max(0, (((Number) c.body.get("page_num")).intValue() - 1) * size));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    private synchronized Reply updateAttention(Call c) {
        long id = Long.parseLong(c.path.group(1));
        if (c.userId == null || c.userId == id || table("users").get(id) == null) {
            return error(403, 403, "cannot follow this user");
        }
        table("follows").values().removeIf(f -> num(f.get("fansId")) == c.userId
                && num(f.get("userId")) == id);
        if (Boolean.TRUE.equals(c.body.get("follow"))) {
            table("follows").put(nextId(), map("userId", id, "fansId", c.userId));
        }
        return new Reply(200, map("attentionType", attentionType(c.userId, id)));
    }

    /** A JSON number as a long, 0 for none. */
    static long num(Object o) {
        return o == null ? 0 : ((Number) o).longValue();
    }

    /** The event, its story's comment count counted from the comments table. */
    @SuppressWarnings("unchecked")
    private Reply event(Call c) {
        Map<String, Object> event = table("events").get(Long.valueOf(c.path.group(1)));
        if (event == null) {
            return error(404, 404, "no such event");
        }
        Map<String, Object> copy = new LinkedHashMap<>(event);
        Map<String, Object> resfrag = new LinkedHashMap<>((Map<String, Object>) event.get("resfrag"));
        resfrag.put("commentCount", table("comments").values().stream()
                .filter(r -> num(r.get("fragId")) == num(resfrag.get("id"))).count());
        copy.put("resfrag", resfrag);
        return new Reply(200, copy);
    }

    /** The users (by userKey) of the table's rows whose key is the value (and state, when asked), a page. */
    private Reply eventUsers(Call c, String table, String key, String value, String userKey) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : new java.util.TreeMap<>(table(table)).values()) {
            Map<String, Object> user = table("users").get(num(row.get(userKey)));
            if (String.valueOf(row.get(key)).equals(value) && user != null
                    && (!c.body.containsKey("state") || c.body.get("state").equals(row.get("state")))) {
                Map<String, Object> u = publicUser(user);
                u.put("attentionType", attentionType(c.userId, num(user.get("id"))));
                rows.add(u);
            }
        }
        return new Reply(200, page(rows, c));
    }

    /** The story's comments, newest first (below start_id when sent), with their users; a page. */
    private Reply comments(Call c) {
        long fragId = Long.parseLong(c.path.group(1));
        java.util.NavigableMap<Long, Map<String, Object>> all = new java.util.TreeMap<>(table("comments"));
        if (c.body.containsKey("start_id")) {
            all = all.headMap(num(c.body.get("start_id")), false);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Object>> e : all.descendingMap().entrySet()) {
            Map<String, Object> row = e.getValue();
            if (num(row.get("fragId")) == fragId) {
                Map<String, Object> comment = map("id", e.getKey(), "fragId", fragId, "comment", row.get("comment"), "commitDate", row.get("commitDate"));
                for (String who : new String[]{"user", "replyToUser"}) {
                    Map<String, Object> user = row.get(who + "Id") == null ? null : table("users").get(num(row.get(who + "Id")));
                    comment.put(who, user == null ? null : publicUser(user));
                }
                rows.add(comment);
            }
        }
        return new Reply(200, page(rows, c));
    }

    static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }
}
