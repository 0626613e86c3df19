package com.bririrex.app.sdk.bz.usermgr;

import com.bririrex.app.sdk.AppConfig;

/**
 * Settings of the user's cloud account.
 */
public class UserConfig {

    /** A shared trip's page is this prefix plus the trip id. */
    public static final String urlPrefix = AppConfig.serverUrl + "share/";
}
