/*
 * Generic holder of a server code and its data; the constructor sets only data, leaving code at 0.
 */
package com.bririrex.app.sdk.bz.usermgr;

/**
 * A server answer: code 0 and its data, or the server's error code.
 */
public class Result<T> {

    public int code;

    public T data;

    public Result(T data) {
        this.data = data;
    }
}
