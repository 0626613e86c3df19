/*
 * Thin static wrappers over android.util.Log that pass messages through String.valueOf, so null
 * logs as "null". Several names share one behaviour. d and debug(String) log at debug level, and
 * info and log log at info level. e, error(Throwable), exception and logException log at error
 * level, with the throwable's toString as the message and its stack attached.
 */
package com.bririrex.app.sdk.utils;

import android.util.Log;

/**
 * Static log helpers over android.util.Log. A null message is logged as "null".
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, Throwable e) {
        Log.d(tag, String.valueOf(e), e);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void exception(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void logException(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /** Logs the throwable with its full stack trace. */
    public static void printStack(String tag, Throwable e) {
        // The trace is written as the message text itself instead of being passed as the throwable
        // argument.
        Log.e(tag, Log.getStackTraceString(e));
    }

    public static void errorWithCause(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
    }

    public static void infoWithCause(String tag, String msg, Throwable e) {
        Log.i(tag, String.valueOf(msg), e);
    }
}
