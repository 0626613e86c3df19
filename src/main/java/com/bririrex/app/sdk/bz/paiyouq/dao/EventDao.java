/*
 * Calls the server's event API to list, create and update events and to apply per-user actions to
 * them. Every call goes through request, which POSTs a JSON body with the session cookie and logs
 * the url, body and status. Every int result comes from code, which maps HTTP 200 to 0 and
 * anything else to parseErrorCode. join, quit, kick and finish share action, which only varies the
 * action word placed in the URL. Exceptions are logged and become -1, or null for query.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.ServerRspHandler;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The events on the server. The int calls return 0 when the server took them, else the server's
 * error code or -1.
 */
public class EventDao extends AbsServerDao {

    /** The events user id created or joined (all events for an id of 0 or less), or null. */
    public List<EventInfo> query(long id, int page, int limit) {
        try {
            JSONObject param = new JSONObject();
            // The user id, page number and page size go in as JSON fields and are passed through
            // unchecked.
            param.put("user_id", id);
            param.put("page_num", page);
            param.put("page_size", limit);
            WebRequest req = request(ServerApi.QUERY_EVENTS, param.toString());
            if (req.code() == 200) {
                return JsonUtils.toCollection(omapper, req.body(), ArrayList.class, EventInfo.class);
            }
            // The parsed error code is dropped, and null is returned below.
            ServerRspHandler.parseErrorCode(req.body());
        } catch (Exception e) {
            Logger.e("EventDao", e);
        }
        return null;
    }

    /** On success info.id is the new event's id. */
    public int create(EventInfo info) {
        try {
            WebRequest req = request(ServerApi.CREATE_EVENT, omapper.writeValueAsString(info));
            if (req.code() == 200) {
                // The id is written into info before code runs, so whenever the result is 0 the
                // caller already has the new id. A 200 body without an id throws instead, and the
                // result becomes -1 even though the server accepted the event.
                info.id = new JSONObject(req.body()).getLong("id");
            }
            return code(req);
        } catch (Exception e) {
            Logger.e("EventDao", e);
            return -1;
        }
    }

    public int update(EventInfo info) {
        try {
            // The whole EventInfo, serialized by omapper, is the request body.
            return code(request(ServerApi.UPDATE_EVENT, omapper.writeValueAsString(info)));
        } catch (Exception e) {
            Logger.e("EventDao", e);
            return -1;
        }
    }

    public int join(long userId, long eventId, String reason) {
        return action(eventId, "join", userId, reason);
    }

    public int quit(long userId, long eventId, String reason) {
        return action(eventId, "quit", userId, reason);
    }

    public int kick(long userId, long eventId, String reason) {
        return action(eventId, "kick", userId, reason);
    }

    public int finish(long userId, long eventId) {
        return action(eventId, "finish", userId, null);
    }

    private int action(long eventId, String action, long userId, String reason) {
        // The template is filled in order: the event id first, then the action word.
        String url = String.format(ServerApi.EVENT_ACTION, eventId, action);
        try {
            JSONObject param = new JSONObject();
            param.put("user_id", userId);
            // For finish the reason is null, and org.json's put removes a key given a null value,
            // so that body carries only user_id.
            param.put("reason", reason);
            return code(request(url, param.toString()));
        } catch (Exception e) {
            Logger.e("EventDao", e);
            return -1;
        }
    }

    private WebRequest request(String url, String param) {
        WebRequest req = WebRequest.post(url);
        req.contentType("application/json");
        req.header("Cookie", getCookie());
        // The request is sent here, before anything reads its code or body.
        req.send(param);
        Logger.d("EventDao", String.format("url:%s|param:%s|rsp:%s", url, param, req.code()));
        return req;
    }

    private static int code(WebRequest req) {
        return req.code() == 200 ? 0 : ServerRspHandler.parseErrorCode(req.body());
    }
}
