/*
 * The result of a camera command, as a status code and a JSON payload.
 */
package com.bririrex.app.sdk.transport.model;

import org.json.JSONObject;

/**
 * The camera's answer to a command: code 0 is success; data holds what it returned.
 */
public class Response {

    public int code;

    public JSONObject data;

    public Response(int code, JSONObject data) {
        this.code = code;
        // A missing payload becomes an empty object, so data is never null after construction.
        this.data = data == null ? new JSONObject() : data;
    }
}
