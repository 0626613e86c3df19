/*
 * Never throws. A body that fails to parse, or one without a numeric code, gives -1.
 */
package com.bririrex.app.sdk.bz.usermgr.net;

import org.json.JSONObject;

/**
 * Reads the server's error answer, {"code":n,"msg":"..."}.
 */
public class ServerRspHandler {

    /** The error code of the answer, or -1 when the body holds none. */
    public static int parseErrorCode(String body) {
        try {
            return new JSONObject(body).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }
}
