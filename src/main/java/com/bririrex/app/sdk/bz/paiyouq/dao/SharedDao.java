package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;

/**
 * The server's shared-resource calls; none is made yet.
 */
public class SharedDao extends AbsServerDao {
}
