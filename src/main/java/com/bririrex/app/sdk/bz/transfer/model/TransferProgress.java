package com.bririrex.app.sdk.bz.transfer.model;

/**
 * How far a transfer is: bytes done of total.
 */
public class TransferProgress {

    public long total;

    public long current;
}
