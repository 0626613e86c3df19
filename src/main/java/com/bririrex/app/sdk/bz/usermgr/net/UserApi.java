/*
 * Wraps each user call of the app server in one blocking WebRequest, sending JSON bodies and
 * parsing answers with the inherited mapper. Of these calls, only regist stores the session
 * cookie. Every other call sends that cookie in its Cookie header, so it carries whatever session
 * was last stored. Failures come back in three forms: a Result carrying an error code, a plain int
 * code or null, and a TransportException from query and queryFansCount. Every call logs its URL
 * and HTTP status.
 */
package com.bririrex.app.sdk.bz.usermgr.net;

import com.bririrex.app.sdk.bz.usermgr.Result;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.transport.exception.TransportError;
import com.bririrex.app.sdk.transport.exception.TransportException;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user calls of the app server.
 */
public class UserApi extends AbsServerDao {

    /** Registers the account and keeps the session it opens. The data is the new user. */
    public Result<User> regist(String loginName, String password, String nickName) {
        // The Result starts without data. Only the 200 branch fills the data; other outcomes set
        // the code.
        Result<User> result = new Result<User>(null);
        try {
            JSONObject jb = new JSONObject();
            jb.put("loginName", loginName);
            jb.put("password", password);
            jb.put("nickName", nickName);
            WebRequest req = WebRequest.post(ServerApi.USER_REGIST);
            req.contentType("application/json");
            req.send(jb.toString());
            String rbody = req.body();
            Logger.d("UserApi", String.format("url:%s|rsp:%s|rbody:%s", ServerApi.USER_REGIST, req.code(), rbody));
            if (req.code() == 200) {
                result.data = omapper.readValue(rbody, User.class);
                // The cookie is read only after the user has parsed. If parsing throws, no session
                // is kept and the code is -1.
                cookie = req.header("Set-Cookie");
            } else {
                // Non-200 answers take the server's error code, or -1 when the body holds none.
                result.code = ServerRspHandler.parseErrorCode(rbody);
            }
        } catch (Exception e) {
            Logger.e("UserApi", e);
            // Any exception, including a failed JSON build or a network error, is reported as -1.
            result.code = -1;
        }
        return result;
    }

    /** The user as the server holds it, or null when the server knows no such user. */
    public User query(long id) throws TransportException {
        String url = String.format(ServerApi.QUERY_USER, id);
        try {
            // Nothing is sent, so this is a plain GET carrying the cookie.
            WebRequest req = WebRequest.get(url);
            req.header("Cookie", getCookie());
            Logger.d("UserApi", String.format("url:%s|rsp:%s", url, req.code()));
            // A non-200 status returns null rather than throwing, so callers cannot tell a missing
            // user from a refused request.
            return req.code() == 200 ? omapper.readValue(req.body(), User.class) : null;
        } catch (Exception e) {
            // Parse errors and network errors alike become a TransportException with code -1.
            throw new TransportException(new TransportError(-1, String.valueOf(e)));
        }
    }

    /** 0 when the server took the user's fields, else the server's error code or -1. */
    public int update(User user) {
        try {
            // Jackson writes the User's public fields, including temporaryContact. The @JsonIgnore
            // getters keep showNickName and showDesignationType out of the body.
            String param = omapper.writeValueAsString(user);
            WebRequest req = WebRequest.post(ServerApi.UPDATE_USER);
            req.contentType("application/json");
            req.header("Cookie", getCookie());
            req.send(param);
            Logger.d("UserApi", String.format("url:%s|param:%s|rsp:%s", ServerApi.UPDATE_USER, param, req.code()));
            // 0 is this method's success value; a refusal gives the server's code, or -1 when its
            // body holds none.
            return req.code() == 200 ? 0 : ServerRspHandler.parseErrorCode(req.body());
        } catch (Exception e) {
            Logger.e("UserApi", e);
            return -1;
        }
    }

    public int queryFansCount(long id) throws TransportException {
        String url = String.format(ServerApi.QUERY_FANS_COUNT, id);
        try {
            WebRequest req = WebRequest.get(url);
            req.header("Cookie", getCookie());
            // A non-200 status throws with that status as the error code.
            if (req.code() != 200) {
                throw new TransportException(new TransportError(req.code(), "fans count"));
            }
            // An answer without "count" yields 0.
            return new JSONObject(req.body()).optInt("count", 0);
        } catch (TransportException e) {
            throw e;
        } catch (Exception e) {
            throw new TransportException(new TransportError(-1, String.valueOf(e)));
        }
    }

    /** A page of the follow or fans list (urlFormat takes the user's id), or null on failure. */
    public List<Attention> queryAttentions(String urlFormat, long id, int page, int size) {
        String url = String.format(urlFormat, id);
        try {
            JSONObject jb = new JSONObject();
            jb.put("page_num", page);
            jb.put("page_size", size);
            WebRequest req = WebRequest.post(url);
            req.contentType("application/json");
            req.header("Cookie", getCookie());
            req.send(jb.toString());
            Logger.d("UserApi", String.format("url:%s|rsp:%s", url, req.code()));
            // null marks failure, while a page with no rows gives an empty list.
            return req.code() == 200 ? JsonUtils.toCollection(omapper, req.body(), ArrayList.class, Attention.class) : null;
        } catch (Exception e) {
            Logger.e("UserApi", e);
            return null;
        }
    }

    /** Follows or unfollows the user; the data is the new follow state with that user. */
    public Result<Integer> updateAttention(long id, boolean follow) {
        String url = String.format(ServerApi.UPDATE_ATTENTION, id);
        Result<Integer> result = new Result<Integer>(null);
        try {
            WebRequest req = WebRequest.post(url);
            req.contentType("application/json");
            req.header("Cookie", getCookie());
            // The body is {"follow":true} to follow and {"follow":false} to unfollow.
            req.send(new JSONObject().put("follow", follow).toString());
            Logger.d("UserApi", String.format("url:%s|follow:%s|rsp:%s", url, follow, req.code()));
            if (req.code() == 200) {
                // getInt throws when "attentionType" is missing, which turns a 200 answer into
                // code -1.
                result.data = new JSONObject(req.body()).getInt("attentionType");
            } else {
                result.code = ServerRspHandler.parseErrorCode(req.body());
            }
        } catch (Exception e) {
            Logger.e("UserApi", e);
            result.code = -1;
        }
        return result;
    }

    /** The signed-in user's feedback, newest first, each with its answer when there is one; null on failure. */
    public List<String> queryFeedback() {
        try {
            WebRequest req = WebRequest.get(ServerApi.QUERY_FEEDBACK);
            req.header("Cookie", getCookie());
            Logger.d("UserApi", String.format("url:%s|rsp:%s", ServerApi.QUERY_FEEDBACK, req.code()));
            // A refused request gives null, not an empty list.
            if (req.code() != 200) {
                return null;
            }
            JSONArray rows = new JSONArray(req.body());
            List<String> feedback = new ArrayList<String>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String reply = row.optString("reply", "");
                // The server's order is kept. {"content":"Hi","reply":"Thanks"} becomes
                // "Hi\nThanks", and an empty or missing reply gives just "Hi". A row without
                // content throws, and the whole list becomes null.
                feedback.add(row.getString("content") + (reply.isEmpty() ? "" : "\n" + reply));
            }
            return feedback;
        } catch (Exception e) {
            Logger.e("UserApi", e);
            return null;
        }
    }
}
