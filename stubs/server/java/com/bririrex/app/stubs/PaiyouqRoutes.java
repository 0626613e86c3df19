// Stand-in for the app's cloud server, part of CloudServer: the trips', events', messages' and uploads' endpoints.
package com.bririrex.app.stubs;

import static com.bririrex.app.stubs.CloudServer.error;
import static com.bririrex.app.stubs.CloudServer.map;
import static com.bririrex.app.stubs.CloudServer.num;
import static com.bririrex.app.stubs.CloudServer.page;

import com.bririrex.app.stubs.CloudServer.Call;
import com.bririrex.app.stubs.CloudServer.Reply;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the cloud server stand-in: the endpoints of trips, comments, likes, collects, friend
 * messages, events, system messages, shops, captions and uploads (the app server's and the S3
 * stand-in's, which keep the bytes in memory and serve them back at the URL they answer).
 * Comments, likes and collects leave a message for the trip's owner.
 */
class PaiyouqRoutes {

    private final CloudServer s;

    private PaiyouqRoutes(CloudServer server) {
        s = server;
    }

    static void install(CloudServer server) {
        for (String name : new String[]{"frags", "shops", "subtitles", "sysmsgs"}) {
            server.tables.put(name, new ConcurrentHashMap<Long, Map<String, Object>>());
        }
        new PaiyouqRoutes(server).routes();
    }

    private void routes() {
        s.route("POST", "((upload|s3)/.+)", c -> {
            long id = s.nextId();
            s.table("uploads").put(id, map("id", id, "path", c.path.group(1), "data", c.raw));
            return new Reply(200, map("url", c.base + c.path.group(1)));
        });
        s.route("GET", "((upload|s3)/.+)", c -> {
            Object data = null;
            for (Map<String, Object> row : oldestFirst("uploads")) {
                data = row.get("path").equals(c.path.group(1)) ? row.get("data") : data;
            }
            return data == null ? error(404, 404, "no such file") : new Reply(200, data);
        });
        s.route("POST", "frag", c -> {
            if (c.userId == null) {
                return unsigned();
            }
            Map<String, Object> frag = new LinkedHashMap<>(c.body);
            return new Reply(200, map("id", add("frags", frag, c.userId)));
        });
        s.route("GET", "frag/(\\d+)", c -> {
            Map<String, Object> frag = s.table("frags").get(Long.valueOf(c.path.group(1)));
            return frag == null ? error(404, 404, "no such trip") : new Reply(200, frag);
        });
        s.route("POST", "frag/friends", c -> {
            Set<Long> friends = new HashSet<>();
            for (Map<String, Object> f : s.table("follows").values()) {
                if (num(f.get("fansId")) == num(c.body.get("user_id"))) {
                    friends.add(num(f.get("userId")));
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> frag : newestFirst("frags", -1)) {
                if (friends.contains(num(frag.get("userId")))) {
                    list.add(frag);
                }
            }
            return new Reply(200, page(list, c));
        });
        s.route("POST", "comment", c -> {
            Object to = c.body.remove("replyToUser");
            c.body.put("replyToUserId", to == null ? null : ((Map<?, ?>) to).get("id"));
            return mark("comments", 1, c);
        });
        s.route("POST", "like", c -> mark("likes", 2, c));
        s.route("DELETE", "like/(\\d+)", c -> unmark("likes", c));
        s.route("POST", "collect", c -> mark("collects", 3, c));
        s.route("DELETE", "collect/(\\d+)", c -> unmark("collects", c));
        s.route("POST", "msg/frag", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> msg : newestFirst("messages", startId(c))) {
                if (num(msg.get("toUser")) == num(c.body.get("user_id"))) {
                    list.add(msg);
                }
            }
            list = page(list, c);
            for (Map<String, Object> msg : list) {
                msg.put("read", true);
            }
            return new Reply(200, list);
        });
        s.route("GET", "msg/check", c -> new Reply(200, map()));
        s.route("GET", "msg/count", c -> {
            if (c.userId == null) {
                return unsigned();
            }
            int count = 0;
            for (Map<String, Object> msg : s.table("messages").values()) {
                count += num(msg.get("toUser")) == c.userId && !Boolean.TRUE.equals(msg.get("read")) ? 1 : 0;
            }
            return new Reply(200, map("count", count));
        });
        s.route("POST", "subtitles", c -> new Reply(200, page(oldestFirst("subtitles"), c)));
        s.route("POST", "shop/nearby", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> shop : oldestFirst("shops")) {
                if (between(shop.get("latitude"), c.body.get("latitude_start"), c.body.get("latitude_end"))
                        && between(shop.get("longitude"), c.body.get("longitude_start"), c.body.get("longitude_end"))
                        && list.size() < num(c.body.get("num"))) {
                    list.add(shop);
                }
            }
            return new Reply(200, list);
        });
        s.route("GET", "sysmsg/new", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> msg : oldestFirst("sysmsgs")) {
                if (c.userId != null && num(msg.get("user")) == c.userId && Boolean.TRUE.equals(msg.get("isNew"))) {
                    list.add(msg);
                }
            }
            return new Reply(200, list);
        });
        s.route("POST", "sysmsg/(\\d+)/read", c -> {
            Map<String, Object> msg = s.table("sysmsgs").get(Long.valueOf(c.path.group(1)));
            if (msg == null) {
                return error(404, 404, "no such message");
            }
            msg.put("isNew", false);
            return new Reply(200, map());
        });
        eventRoutes();
    }

    /** An event keeps its creator as userId, its members as event_users rows; only the creator may update, finish or kick. */
    private void eventRoutes() {
        s.route("POST", "event/list", c -> {
            long user = num(c.body.get("user_id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> event : newestFirst("events", -1)) {
                if (user <= 0 || num(event.get("userId")) == user || member(num(event.get("id")), user) != null) {
                    list.add(event);
                }
            }
            return new Reply(200, page(list, c));
        });
        s.route("POST", "event", c -> {
            if (c.userId == null) {
                return unsigned();
            }
            Map<String, Object> event = new LinkedHashMap<>(c.body);
            event.put("hasJoinUser", 0);
            return new Reply(200, map("id", add("events", event, c.userId)));
        });
        s.route("POST", "event/update", c -> {
            Map<String, Object> event = s.table("events").get(num(c.body.get("id")));
            if (event == null) {
                return error(404, 404, "no such event");
            }
            if (c.userId == null || num(event.get("userId")) != c.userId) {
                return error(403, 403, "not the event's creator");
            }
            event.put("resfrag", c.body.get("resfrag"));
            return new Reply(200, event);
        });
        s.route("POST", "event/(\\d+)/(join|quit|kick|finish)", c -> {
            long id = Long.parseLong(c.path.group(1));
            Map<String, Object> event = s.table("events").get(id);
            if (event == null) {
                return error(404, 404, "no such event");
            }
            long user = num(c.body.get("user_id"));
            boolean owner = num(event.get("userId")) == user;
            Long member = member(id, user);
            switch (c.path.group(2)) {
                case "join":
                    if (member != null) {
                        return error(409, 2001, "already joined");
                    }
                    s.table("event_users").put(s.nextId(), map("eventId", id, "userId", user, "state", 1));
                    break;
                case "quit":
                    if (owner) {
                        s.table("events").remove(id);
                    } else if (member == null || s.table("event_users").remove(member) == null) {
                        return error(404, 2002, "not a member");
                    }
                    break;
                case "kick":
                    if (c.userId == null || num(event.get("userId")) != c.userId) {
                        return error(403, 403, "not the event's creator");
                    }
                    if (member == null || s.table("event_users").remove(member) == null) {
                        return error(404, 2002, "not a member");
                    }
                    break;
                default:
                    if (!owner) {
                        return error(403, 403, "not the event's creator");
                    }
                    ((Map<String, Object>) event.get("resfrag")).put("status", 9);
            }
            event.put("hasJoinUser", s.table("event_users").values().stream().filter(r -> num(r.get("eventId")) == id).count());
            return new Reply(200, map());
        });
    }

    /** Adds a comment, like or collect of a trip and a message of it to the trip's owner. */
    private Reply mark(String table, int type, Call c) {
        if (c.userId == null) {
            return unsigned();
        }
        long fragId = num(c.body.get("fragId"));
        Map<String, Object> frag = s.table("frags").get(fragId);
        if (frag == null) {
            return error(404, 404, "no such trip");
        }
        if (type != 1 && find(table, fragId, c.userId) != null) {
            return error(409, 2003, "already done");
        }
        Map<String, Object> row = new LinkedHashMap<>(c.body);
        row.put("commitDate", System.currentTimeMillis());
        long id = add(table, row, c.userId);
        add("messages", map("fragId", fragId, "type", type, "commitDate", row.get("commitDate"),
                "toUser", frag.get("userId")), c.userId);
        return new Reply(200, map("id", id));
    }

    private Reply unmark(String table, Call c) {
        Long id = c.userId == null ? null : find(table, Long.parseLong(c.path.group(1)), c.userId);
        if (id == null) {
            return error(404, 404, "not found");
        }
        s.table(table).remove(id);
        return new Reply(200, map());
    }

    private Long find(String table, long fragId, long userId) {
        for (Map<String, Object> row : s.table(table).values()) {
            if (num(row.get("fragId")) == fragId && num(row.get("userId")) == userId) {
                return num(row.get("id"));
            }
        }
        return null;
    }

    /** Stores the row with a new id, its owner's id and the owner as "user". */
    private long add(String table, Map<String, Object> row, long ownerId) {
        long id = s.nextId();
        row.put("id", id);
        row.put("userId", ownerId);
        Map<String, Object> owner = s.table("users").get(ownerId);
        row.put("user", owner == null ? null : CloudServer.publicUser(owner));
        s.table(table).put(id, row);
        return id;
    }

    /** The key of the user's event_users row of the event, or null. */
    private Long member(long eventId, long userId) {
        for (Map.Entry<Long, Map<String, Object>> row : s.table("event_users").entrySet()) {
            if (num(row.getValue().get("eventId")) == eventId && num(row.getValue().get("userId")) == userId) {
                return row.getKey();
            }
        }
        return null;
    }

    private List<Map<String, Object>> oldestFirst(String table) {
        return new ArrayList<>(new java.util.TreeMap<>(s.table(table)).values());
    }

    /** Newest first, only those below startId when it is 0 or more. */
    private List<Map<String, Object>> newestFirst(String table, long startId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : oldestFirst(table)) {
            if (startId < 0 || num(row.get("id")) < startId) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    private static long startId(Call c) {
        return c.body.containsKey("start_id") ? num(c.body.get("start_id")) : -1;
    }

    private static boolean between(Object v, Object a, Object b) {
        double x = ((Number) v).doubleValue();
        return x >= Math.min(((Number) a).doubleValue(), ((Number) b).doubleValue())
                && x <= Math.max(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }

    private static Reply unsigned() {
        return error(401, 401, "not signed in");
    }
}
