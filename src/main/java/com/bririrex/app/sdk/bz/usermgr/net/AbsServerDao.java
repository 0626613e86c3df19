/*
 * The cookie is static, so one session is shared by every DAO instance of any subclass. Each
 * instance gets its own mapper, set so that JSON fields unknown to a model class are skipped
 * rather than failing the parse.
 */
package com.bririrex.app.sdk.bz.usermgr.net;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Base of the DAOs of the app server: the session cookie every request carries, and the JSON
 * mapper.
 */
public abstract class AbsServerDao {

    /** The session cookie the server set at sign-in. */
    protected static String cookie;

    protected final ObjectMapper omapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public String getCookie() {
        return cookie;
    }
}
