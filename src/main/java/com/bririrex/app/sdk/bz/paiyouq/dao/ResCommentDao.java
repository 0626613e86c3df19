/*
 * Posts and fetches comments through the server API, each request sent as JSON with the session
 * cookie from AbsServerDao. postComment serialises a ResComment with the inherited omapper and
 * reports 0 or -1. queryComments delegates to queryCommentsPage, which posts paging parameters and
 * parses the reply into a list.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.ServerRspHandler;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ResCommentDao extends AbsServerDao {

	/**
	 * Returns 0 only on HTTP 200. Any other code, or an exception while serialising or sending,
	 * gives -1, and parseErrorCode's return value is discarded.
	 */
	public int postComment(ResComment comment) {
		int result = 0;
		WebRequest req = WebRequest.post(ServerApi.POST_COMMENT);
		req.contentType("application/json");
		req.header("Cookie", getCookie());
		try {
			String param = omapper.writeValueAsString(comment);
			req.send(param);

			int resCode = req.code();
			Logger.d("ResCommentDao",
					String.format("url:%s|param:%s|rsp:%s", ServerApi.POST_COMMENT, param, resCode));
			if (resCode != 200) {
				result = -1;
				ServerRspHandler.parseErrorCode(req.body());
			}

		} catch (Exception e) {
			Logger.e("ResCommentDao", e);
			result = -1;
		}
		return result;
	}
	
	public List<ResComment> queryComments(long fragId, int pageNum, int pageSize) {
		// -1 makes queryCommentsPage leave start_id out of the request.
		return queryCommentsPage(-1, fragId, pageNum, pageSize);
	}
	
	public List<ResComment> queryCommentsPage(long id, long fragId,
			int pageNum, int pageSize) {
		// Stays null unless the reply is 200 and parses, so callers must treat null as failure.
		List<ResComment> comments = null;
		WebRequest req = WebRequest.post(String.format(ServerApi.QUERY_COMMENTS, fragId));
		req.contentType("application/json");
		req.header("Cookie", getCookie());
		try {
			JSONObject params = new JSONObject();
			params.put("page_num", pageNum);
			params.put("page_size", pageSize);
			// 0 is sent as a start id; only negative values omit it.
			if (id>=0) params.put("start_id", id);
			req.send(params.toString());

			int resCode = req.code();
			String rsp_body = req.body();
			Logger.d("ResCommentDao",
					String.format("url:%s|param:%s|rsp:%s|rbody:%s", ServerApi.QUERY_COMMENTS, params.toString(), resCode, rsp_body));
			if (resCode == 200) {
				comments = JsonUtils.toCollection(omapper, rsp_body, ArrayList.class, ResComment.class);
			} else {
				ServerRspHandler.parseErrorCode(rsp_body);
			}
		} catch (Exception e) {
			Logger.e("ResCommentDao", e);
		}
		return comments;
	}
}
