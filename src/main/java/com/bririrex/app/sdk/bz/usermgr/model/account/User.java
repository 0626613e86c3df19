package com.bririrex.app.sdk.bz.usermgr.model.account;

/**
 * An account of the app's server.
 */
public class User {
}
