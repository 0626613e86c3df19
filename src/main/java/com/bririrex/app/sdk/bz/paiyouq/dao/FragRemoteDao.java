/*
 * Talks to the server about trips: it publishes one, reads one by id and pages through friends'
 * trips, always sending the session cookie. publish and getFrag wrap their outcome in a Result: on
 * success they fill data and leave code as constructed, and on failure they set code to the parsed
 * server error or -1. fetchFrags turns any exception into an HttpException, and queryFrags turns
 * that into null.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.usermgr.Result;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.ServerRspHandler;
import com.bririrex.app.sdk.net.exception.HttpException;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The trips on the server: publish one, read one, list the friends' trips.
 */
public class FragRemoteDao extends AbsServerDao {

    /** The data is the trip's id on the server; the code is 0 or the server's error code. */
    public Result<Long> publish(Resfrag frag, boolean share) {
        // Data starts as null; only the 200 path fills it.
        Result<Long> result = new Result<Long>(null);
        try {
            // The trip is serialized by omapper and parsed back into a JSONObject so that the
            // share flag can sit beside its fields.
            JSONObject param = new JSONObject(omapper.writeValueAsString(frag));
            param.put("share", share);
            WebRequest req = WebRequest.post(ServerApi.PUBLISH_FRAG);
            req.contentType("application/json");
            req.header("Cookie", getCookie());
            req.send(param.toString());
            // The body is read once into rbody and reused both for the log and for parsing.
            String rbody = req.body();
            Logger.d("FragRemoteDao", String.format("url:%s|rsp:%s|rbody:%s", ServerApi.PUBLISH_FRAG, req.code(), rbody));
            if (req.code() == 200) {
                // A 200 body without a numeric id throws; the catch then sets code to -1 and data
                // stays null.
                result.data = new JSONObject(rbody).getLong("id");
            } else {
                result.code = ServerRspHandler.parseErrorCode(rbody);
            }
        } catch (Exception e) {
            Logger.e("FragRemoteDao", e);
            result.code = -1;
        }
        return result;
    }

    public Result<Resfrag> getFrag(long id) {
        Result<Resfrag> result = new Result<Resfrag>(null);
        // The id fills the QUERY_FRAG template, so the read is a bodiless GET.
        String url = String.format(ServerApi.QUERY_FRAG, id);
        try {
            WebRequest req = WebRequest.get(url);
            req.header("Cookie", getCookie());
            if (req.code() == 200) {
                result.data = omapper.readValue(req.body(), Resfrag.class);
            } else {
                result.code = ServerRspHandler.parseErrorCode(req.body());
            }
        } catch (Exception e) {
            Logger.e("FragRemoteDao", e);
            result.code = -1;
        }
        return result;
    }

    /** The trips of the users that user id follows, newest first; null when the server refuses. */
    public List<Resfrag> fetchFrags(int page, int limit, long id) throws HttpException {
        try {
            JSONObject param = new JSONObject();
            param.put("page_num", page);
            param.put("page_size", limit);
            param.put("user_id", id);
            WebRequest req = WebRequest.post(ServerApi.QUERY_FRIEND_FRAGS);
            req.contentType("application/json");
            req.header("Cookie", getCookie());
            req.send(param.toString());
            if (req.code() == 200) {
                return JsonUtils.toCollection(omapper, req.body(), ArrayList.class, Resfrag.class);
            }
            // A refusal returns null rather than throwing; only exceptions become HttpException.
            ServerRspHandler.parseErrorCode(req.body());
            return null;
        } catch (Exception e) {
            Logger.e("FragRemoteDao", e);
            // Wrapping the cause lets callers tell a transport or parse failure (exception) from a
            // refusal (null).
            throw new HttpException(e);
        }
    }

    /** As fetchFrags, with null for a failure. */
    public List<Resfrag> queryFrags(int page, int limit, long id) {
        try {
            // Both a refusal and an exception end as null here, so callers of queryFrags cannot
            // tell them apart.
            return fetchFrags(page, limit, id);
        } catch (HttpException e) {
            return null;
        }
    }
}
