/*
 * Adds and removes favourites on the server with cookie-carrying JSON requests. Each call returns
 * 0 on success, and otherwise -1 or the value ServerRspHandler.parseErrorCode gives for the body.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.ResEnshrine;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.ServerRspHandler;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.Logger;

public class ResEnshrineDao extends AbsServerDao {

	/**
	 * fragId is formatted into the DELETE URL and no body is written. Returns 0 only when
	 * req.code() reports 200, and -1 for other codes or an exception.
	 */
	public int deleteEnshrine(long fragId) {
		WebRequest req = WebRequest.delete(String.format(ServerApi.DELETE_ENSHRINE, fragId));
		req.contentType("application/json");
		req.header("Cookie", getCookie());

		try {
			int resCode = req.code();
			Logger.d("ResEnshrineDao",
					String.format("url:%s|param:%s|rsp:%s", ServerApi.DELETE_ENSHRINE, "fragid:"+fragId, resCode));
			if (resCode != 200) {
				return -1;
			}
		} catch (Exception e) {
			Logger.e("ResEnshrineDao", e);
			return -1;
		}
		return 0;
	}

	/**
	 * A 200 reply with an empty body still counts as failure (-1); a non-200 reply returns
	 * whatever parseErrorCode makes of the body.
	 */
	public int addEnshrine(ResEnshrine enshrine) {
		int result = 0;
		WebRequest req = WebRequest.post(ServerApi.ADD_ENSHRINE);
		req.contentType("application/json");
		req.header("Cookie", getCookie());
		try {
			String param = omapper.writeValueAsString(enshrine);
			req.send(param);

			int resCode = req.code();
			String rsp_body = req.body();
			Logger.d("ResEnshrineDao",
					String.format("url:%s|param:%s|rsp:%s|rbody:%s", ServerApi.ADD_ENSHRINE, param, resCode, rsp_body));
			if (resCode == 200) {
				if (StringUtils.isEmpty(rsp_body)) 
					result = -1;
			} else {
				result = ServerRspHandler.parseErrorCode(rsp_body);
			}
		} catch (Exception e) {
			Logger.e("ResEnshrineDao", e);
			result = -1;
		}
		return result;
	}
}
