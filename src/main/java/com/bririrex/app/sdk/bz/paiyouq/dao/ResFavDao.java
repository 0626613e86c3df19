/*
 * Adds and removes fav entries on the server with the same request pattern as ResEnshrineDao,
 * using ServerApi.DELETE_FAV and ADD_FAV.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.ResFav;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.ServerRspHandler;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.Logger;

public class ResFavDao extends AbsServerDao {

	/**
	 * Sends a DELETE with no body to the URL built from fragId; returns 0 for a 200 code and -1
	 * for any other code or an exception.
	 */
	public int deleteFav(long fragId) {
		WebRequest req = WebRequest.delete(String.format(ServerApi.DELETE_FAV, fragId));
		req.contentType("application/json");
		req.header("Cookie", getCookie());

		try {
			int resCode = req.code();
			Logger.d("ResFavDao", String.format("url:%s|param:%s|rsp:%s", ServerApi.DELETE_FAV, "fragId:"+fragId, resCode));
			if (resCode != 200) {
				return -1;
			}
		} catch (Exception e) {
			Logger.e("ResFavDao", e);
			return -1;
		}
		return 0;
	}

	/**
	 * Returns 0 only for a 200 reply with a non-empty body; an empty 200 body or an exception
	 * gives -1, and other codes return parseErrorCode's value.
	 */
	public int addFav(ResFav fav) {
		int result = 0;
		WebRequest req = WebRequest.post(ServerApi.ADD_FAV);
		req.contentType("application/json");
		req.header("Cookie", getCookie());
		try {
			String param = omapper.writeValueAsString(fav);
			req.send(param);

			int resCode = req.code();
			String rsp_body = req.body();
			Logger.d("ResFavDao",
					String.format("url:%s|param:%s|rsp:%s|rbody:%s", ServerApi.ADD_FAV, param, resCode, rsp_body));
			if (resCode == 200) {
				if (StringUtils.isEmpty(rsp_body)) 
					result = -1;
			} else {
				result = ServerRspHandler.parseErrorCode(rsp_body);
			}
		} catch (Exception e) {
			Logger.e("ResFavDao", e);
			result = -1;
		}
		return result;
	}
}
