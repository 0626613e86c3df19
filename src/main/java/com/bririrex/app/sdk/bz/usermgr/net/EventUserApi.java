/*
 * Posts a page request for one of an event's user lists and maps the JSON array in the answer to
 * User objects. The fav flag is fixed at construction and picks one of two server URL formats, so
 * one instance always serves the same list. Every request carries the shared session cookie.
 */
package com.bririrex.app.sdk.bz.usermgr.net;

import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.request.error.RequestException;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One user list of an event, a page at a time: those who like it (fav) or its participants.
 */
public class EventUserApi extends AbsServerDao {

    private final boolean fav;

    public EventUserApi(boolean fav) {
        this.fav = fav;
    }

    public List<User> queryUsers(long eventId, int page, int size) throws RequestException {
        // Passing -1 as the state leaves the state out of the request.
        return queryUsers(eventId, page, size, -1);
    }

    /** The users in the given state (not sent when below 0). */
    public List<User> queryUsers(long eventId, int page, int size, int state) throws RequestException {
        // The event id is filled into whichever URL format fav selects.
        String url = String.format(fav ? ServerApi.QUERY_EVENT_FAV_USERS : ServerApi.QUERY_EVENT_USERS, eventId);
        try {
            JSONObject params = new JSONObject();
            // queryUsers(7, 1, 20) sends {"page_num":1,"page_size":20}; with state 2 it also sends
            // "state":2.
            params.put("page_num", page);
            params.put("page_size", size);
            if (state >= 0) {
                params.put("state", state);
            }
            WebRequest req = WebRequest.post(url);
            req.contentType("application/json");
            req.header("Cookie", getCookie());
            req.send(params.toString());
            Logger.d("EventUserApi", String.format("url:%s|param:%s|rsp:%s", url, params, req.code()));
            if (req.code() == 200) {
                return JsonUtils.toCollection(omapper, req.body(), ArrayList.class, User.class);
            }
            // A status other than 200 throws, naming the URL and the status.
            throw new RequestException(url + " answered " + req.code());
        } catch (RequestException e) {
            throw e;
        } catch (Exception e) {
            throw new RequestException(String.valueOf(e));
        }
    }
}
