/*
 * Static, mutable settings; the port starts from AppConfig.cameraPort.
 */
package com.bririrex.app.sdk.net.http;

import com.bririrex.app.sdk.AppConfig;

/**
 * How the camera's files are reached over HTTP.
 */
public class HttpConfig {

    public static String scheme = "http";

    public static int port = AppConfig.cameraPort;
}
