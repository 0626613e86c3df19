/*
 * Fetches one page of image subtitles by posting page_num and page_size as JSON with the session
 * cookie, and maps a 200 body to an ImgSubtitles list. Every failure path ends in a null result: a
 * non-200 status is passed to ResponseHelper.handleError, and any exception, including one from
 * handleError or the JSON mapping, is logged and swallowed rather than rethrown.
 */
package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.paiyouq.model.ImgSubtitles;
import com.bririrex.app.sdk.bz.usermgr.ApiUrls;
import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;
import com.bririrex.app.sdk.bz.usermgr.dao.ResponseHelper;
import com.bririrex.app.sdk.net.http.request.WebRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubtitlesDao extends AbsServerDao {

	public List<ImgSubtitles> fetchSubtitles(int page, int limit) {
		List<ImgSubtitles> list = null;
		// set up the request
        WebRequest request = WebRequest.post(ApiUrls.SUBTITLES_URL);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        // prepare the parameters
        try {
        	JSONObject jb = new JSONObject();
            jb.put("page_num", page);
            jb.put("page_size", limit);
            
            // send request
            request.send(jb.toString());
            int rsp = request.code();
            String rbody = request.body();
            Logger.info("SubtitlesNao", String.format("url:%s|param:%s|rsp:%s|rbody:%s", ApiUrls.SUBTITLES_URL, jb.toString(), rsp, rbody));
            
            // successful and get results
            if (rsp == HttpURLConnection.HTTP_OK) {
            	// The body must map to a JSON array; a mapping error lands in the catch and leaves
            	// list null.
            	list = JsonUtils.toCollection(omapper, rbody, ArrayList.class, ImgSubtitles.class);
            } else {
            	ResponseHelper.handleError(rbody);
            }
        } catch (Exception e) {
        	Logger.error("SubtitlesNao", e);
        }
		return list;
	}
}
