package com.bririrex.app.sdk.transport.model;

/**
 * How a download runs: resume continues a partial local file with an HTTP Range request.
 */
public class DownloadOption {

    public boolean resume;

    public int timeout = 10000;
}
