/*
 * A checked error from PlayerEngine.play, with the URL as its message and the MediaPlayer failure
 * as its cause.
 */
package com.bririrex.app.sdk.player;

/**
 * The player engine could not open or play a URL.
 */
public class PlayerException extends Exception {

    public PlayerException(String message, Throwable cause) {
        super(message, cause);
    }
}
