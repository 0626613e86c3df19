/*
 * Parses the error body twice, once for the log line and once for the return value.
 */
package com.bririrex.app.sdk.bz.usermgr.dao;

import com.bririrex.app.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the server's error answer and returns its code. A body that is not JSON throws.
 */
public class ResponseHelper {

    public static int handleError(String body) throws JSONException {
        JSONObject error = new JSONObject(body);
        Logger.warn("ResponseHelper", "server error " + error.optInt("code", -1) + ": " + error.optString("msg"));
        // A JSON body without a numeric code logs -1 and returns -1.
        return error.optInt("code", -1);
    }
}
