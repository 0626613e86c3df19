/*
 * Makes three HTTP calls for frag messages and attaches the cookie from getCookie() to each one.
 * fetchFragMsgs posts a JSON paging body and, on a 200 reply, maps the body to a ResfragMsg list
 * through JsonUtils and omapper; any exception inside it is logged and rethrown wrapped in
 * HttpException. checkConnection and fetchMsgCount send GETs without a body and swallow errors,
 * returning false or 0 instead.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.ResfragMsg;
import com.bririrex.app.sdk.bz.usermgr.ApiUrls;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.dao.ResponseHelper;
import com.bririrex.app.sdk.net.exception.HttpException;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResFragMsgDao extends AbsServerDao {

    public List<ResfragMsg> fetchFragMsgs(long startId, int page, int limit, long userId)
            throws HttpException {
        // Stays null unless the status is 200, so a non-200 reply for which handleError returns
        // normally yields null.
        List<ResfragMsg> list = null;

        // set up the request
        WebRequest request = WebRequest.post(ApiUrls.RES_FRAG_MSG_URL);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        // prepare the parameters
        try {
            JSONObject jb = new JSONObject();
            jb.put("page_num", page);
            jb.put("page_size", limit);
            jb.put("user_id", userId);
            // A negative startId, such as -1, leaves start_id out of the body.
            if (startId >= 0) {
                jb.put("start_id", startId);
            }

            // send request
            request.send(jb.toString());
            int rsp = request.code();
            String rbody = request.body();
            Logger.info("ResFragMsgDao", String.format("url:%s|param:%s|rsp:%s|rbody:%s", ApiUrls.RES_FRAG_MSG_URL, jb.toString(), rsp, rbody));

            // successful and get results
            if (rsp == HttpURLConnection.HTTP_OK) {
                list = JsonUtils.toCollection(omapper, rbody, ArrayList.class, ResfragMsg.class);
            } else {
                // This runs inside the try, so anything handleError throws is also wrapped as
                // HttpException below.
                ResponseHelper.handleError(rbody);
            }

        } catch (Exception e) {
            Logger.error("ResFragMsgDao", e);
            throw new HttpException(e);
        }
        return list;
    }

    public Boolean checkConnection() {
        WebRequest request = WebRequest.get(ApiUrls.CONNECTION_CHECK_URL);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        try {
            int rsp = request.code();
            String rbody = request.body();
            Logger.info("ResFragMsgDao", String.format("url:%s|param:%s|rsp:%s|rbody:%s", ApiUrls.CONNECTION_CHECK_URL, "", rsp, rbody));

            // Only an exact 200 counts as reachable; any other status, or an exception, gives
            // false.
            if (rsp == HttpURLConnection.HTTP_OK) {
                return true;
            }
        } catch (Exception e) {
            Logger.error("ResFragMsgDao", e);
        }
        return false;
    }

    public long fetchMsgCount() {
        long count = 0;
        WebRequest request = WebRequest.get(ApiUrls.MSG_COUNT_URL);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        try {
            int rsp = request.code();
            String rbody = request.body();
            Logger.info("ResFragMsgDao", String.format("url:%s|param:%s|rsp:%s|rbody:%s", ApiUrls.MSG_COUNT_URL, "", rsp, rbody));

            if (rsp == HttpURLConnection.HTTP_OK) {
                JSONObject jb = new JSONObject(rbody);
                // optLong falls back to 0 when count is absent or not numeric; a body that is not
                // a JSON object throws, is caught, and also leaves 0.
                count = jb.optLong("count", 0);
            }
        } catch (Exception e) {
            Logger.error("ResFragMsgDao", e);
        }
        return count;
    }
}
