/*
 * Makes event requests to the app server with the cookie from AbsServerDao and parses answers with
 * its omapper. Two EventUserApi instances serve the user lists, and removing a user is handed to
 * SdkClient's paiyouqService.
 */
package com.bririrex.app.sdk.bz.usermgr;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.EventUserApi;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.Logger;

/**
 * The event calls of the app server: an event, its users and those who like it, removing a user.
 */
public class EventService extends AbsServerDao {

    /**
     * The two instances differ only in the flag passed here; eventUserApi below passes false.
     */
    public final EventUserApi favUserApi = new EventUserApi(true);

    public final EventUserApi eventUserApi = new EventUserApi(false);

    /** The event, or null when it cannot be had. */
    public EventInfo queryEvent(long id) {
        // Example: id 42 gives serverUrl + event/42.
        String url = String.format(ServerApi.QUERY_EVENT, id);
        try {
            WebRequest req = WebRequest.get(url);
            // The session cookie goes with the request, so the server can tell who is asking.
            req.header("Cookie", getCookie());
            Logger.d("EventService", String.format("url:%s|rsp:%s", url, req.code()));
            // Any status other than 200 yields null, and a parse error lands in the catch and also
            // yields null.
            return req.code() == 200 ? omapper.readValue(req.body(), EventInfo.class) : null;
        } catch (Exception e) {
            Logger.e("EventService", e);
            return null;
        }
    }

    /** Removes the user from the event, giving the reason. 0 means success. */
    public int removeEventUser(long userId, EventInfo event, String reason) {
        return SdkClient.getInstance().paiyouqService.kickUser(userId, event, reason);
    }
}
