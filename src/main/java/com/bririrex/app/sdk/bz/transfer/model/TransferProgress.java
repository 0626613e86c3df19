/*
 * Byte counters of one transfer and their whole-number percentage.
 */
package com.bririrex.app.sdk.bz.transfer.model;

/**
 * How far a transfer is: bytes done of total.
 */
public class TransferProgress {

    public long total;

    public long current;

    public int getPercent() {
        // Example: 512 of 2048 gives 25. A total of 0 or less gives 0 instead of dividing by zero.
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }
}
