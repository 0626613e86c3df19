/*
 * Declares the four hooks through which a network check reports its outcome; the interface holds
 * no state, so any state lives in the implementing class.
 */
package com.bririrex.app.sdk.bz.net;

/**
 * Told the outcome of a network check before a transfer. onCheck is asked first and returns true
 * when it handled the case itself; otherwise, unless isCancel(), onConfirm gets whether there is
 * a network and whether it is free to use at once (not a mobile network).
 */
public interface NetCheckCallback {

    boolean onCheck(boolean isTap, boolean netMobile);

    boolean isCancel();

    void onConfirm(boolean isYes, boolean is2GOr3G);

    /**
     * The setting arrives as a bare int; the interface does not fix what its values mean.
     */
    void onSetting(int setting);
}
