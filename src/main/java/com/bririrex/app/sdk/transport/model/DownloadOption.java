package com.bririrex.app.sdk.transport.model;

/**
 * How a download runs: its connect and read timeout.
 */
public class DownloadOption {

    /**
     * In milliseconds, used for both the connect and the read timeout.
     */
    public int timeout = 10000;
}
