package com.bririrex.app.sdk.bz.paiyouq.dao;

import com.bririrex.app.sdk.bz.usermgr.net.AbsServerDao;

/**
 * The server's sensor-data calls; none is made yet.
 */
public class SensorDao extends AbsServerDao {
}
