/*
 * A mutable box for one int, which is 0 unless a value is given to the constructor.
 */
package com.bririrex.app.sdk.gps.track;

public class IntHolder {

    public int value;

    public IntHolder() {

    }

    public IntHolder(int value) {
        this.value = value;
    }

}
