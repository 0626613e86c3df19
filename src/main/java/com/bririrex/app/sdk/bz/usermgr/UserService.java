/*
 * Holds one UserApi, built with the service, for account calls.
 */
package com.bririrex.app.sdk.bz.usermgr;

import com.bririrex.app.sdk.bz.usermgr.net.UserApi;

/**
 * The account's server calls, one API object per kind.
 */
public class UserService {

    public final UserApi userApi = new UserApi();
}
