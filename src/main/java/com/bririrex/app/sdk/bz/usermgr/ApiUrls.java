/*
 * URLs built once, when the class loads, by appending paths to AppConfig.serverUrl, so a serverUrl
 * changed after that is not reflected here.
 */
package com.bririrex.app.sdk.bz.usermgr;

import com.bririrex.app.sdk.AppConfig;

/**
 * URLs of the app server's message and subtitle services, on AppConfig.serverUrl.
 */
public class ApiUrls {

    public static final String RES_FRAG_MSG_URL = AppConfig.serverUrl + "msg/frag";

    public static final String CONNECTION_CHECK_URL = AppConfig.serverUrl + "msg/check";

    public static final String MSG_COUNT_URL = AppConfig.serverUrl + "msg/count";

    public static final String SUBTITLES_URL = AppConfig.serverUrl + "subtitles";
}
