/*
 * Global flag, off by default; it is a plain static field that anything may set directly.
 */
package com.bririrex.app.sdk.bz.usermgr;

/**
 * Whether files go to cloud storage (S3) rather than to the app server.
 */
public class CloudConfig {

    public static boolean cloudEnabled = false;

    public static boolean isCloudEnabled() {
        return cloudEnabled;
    }
}
