/*
 * Serializable holder of one violation's two flags, its penalty points and its fine, all public
 * fields; the two getters only expose the flags.
 */
package com.bririrex.app.sdk.bz.report.model;

import java.io.Serializable;

/**
 * One traffic violation of a car.
 */
public class ViolationInfo implements Serializable {
    public boolean handled;
    /** A record the violation service marks as doubtful. */
    public boolean exception;
    public int violationPoints;
    /** The fine. */
    public int jkze;

    public boolean isHandled() {
        return handled;
    }

    public boolean isException() {
        return exception;
    }
}
