/*
 * Fetches the signed-in user's unread server messages and marks one as read. Each call is a
 * blocking HTTP request that carries the session cookie from AbsServerDao. Failures are logged and
 * never thrown: the query yields null, and markRead yields the server's error code or -1.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.CommonMsg;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.ServerRspHandler;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's system messages to the signed-in user.
 */
public class CommonMsgDao extends AbsServerDao {

    /** The messages not read yet, or null when the server cannot be asked. */
    public List<CommonMsg> queryNewMsgs() {
        try {
            WebRequest req = WebRequest.get(ServerApi.QUERY_NEW_COMMON_MSGS);
            // The cookie from getCookie makes the request run in the current session.
            req.header("Cookie", getCookie());
            Logger.d("CommonMsgDao", String.format("url:%s|rsp:%s", ServerApi.QUERY_NEW_COMMON_MSGS, req.code()));
            if (req.code() == 200) {
                return JsonUtils.toCollection(omapper, req.body(), ArrayList.class, CommonMsg.class);
            }
            // The code parseErrorCode returns is ignored here, and the method falls through to
            // return null.
            ServerRspHandler.parseErrorCode(req.body());
        } catch (Exception e) {
            Logger.e("CommonMsgDao", e);
        }
        return null;
    }

    /** 0 when the server marked the message read. */
    public int markRead(CommonMsg msg) {
        // msg.id fills the placeholder of the READ_COMMON_MSG template. A null msg throws here,
        // outside the try, so that exception reaches the caller instead of becoming -1.
        String url = String.format(ServerApi.READ_COMMON_MSG, msg.id);
        try {
            WebRequest req = WebRequest.post(url);
            req.header("Cookie", getCookie());
            // An empty body is sent just to issue the POST; the message is identified only by the
            // URL.
            req.send("");
            return req.code() == 200 ? 0 : ServerRspHandler.parseErrorCode(req.body());
        } catch (Exception e) {
            Logger.e("CommonMsgDao", e);
            return -1;
        }
    }
}
