/*
 * Asks the server for shop locations inside a latitude/longitude box and turns the JSON reply into
 * VShopLocation objects, using the cookie and omapper inherited from AbsServerDao.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.VShopLocation;
import com.bririrex.app.sdk.bz.usermgr.ServerApi;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.net.ServerRspHandler;
import com.bririrex.app.sdk.net.exception.DbException;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopLocationDao extends AbsServerDao {

	/**
	 * Posts the box corners and the requested count num as JSON. A 200 reply is parsed into a
	 * list, and any other code returns null after the body goes to parseErrorCode. Any exception,
	 * including a failed parse, is rethrown wrapped in DbException.
	 */
	public List<VShopLocation> queryNearby(double startLatitude,
			double startLongitude, double endLatitude, double endLongitude, int num)
					throws DbException {
		List<VShopLocation> locations = null;
		WebRequest req = WebRequest.post(ServerApi.QUERY_SHOP_LOCATIONS);
		req.contentType("application/json");
		req.header("Cookie", getCookie());
		JSONObject params;
		try {
			params = new JSONObject();
			params.put("latitude_start", startLatitude);
			params.put("longitude_start", startLongitude);
			params.put("latitude_end", endLatitude);
			params.put("longitude_end", endLongitude);
			params.put("num", num);
			req.send(params.toString());
			int resCode = req.code();
			String rsp_body = req.body();
			Logger.d("OTONao", String.format("url:%s|param:%s|rsp:%s|rbody:%s", ServerApi.QUERY_SHOP_LOCATIONS, params.toString(),
					resCode, rsp_body));
			if (resCode == 200) {
				locations = JsonUtils.toCollection(omapper, rsp_body, ArrayList.class, VShopLocation.class);
			} else {
				ServerRspHandler.parseErrorCode(rsp_body);
			}
		} catch (Exception e) {
			Logger.e("OTONao", e);
			throw new DbException(e);
		}
		return locations;
	}
}
