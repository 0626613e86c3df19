/*
 * Groups the push store for the SDK: it builds its PushMsgDao on construction, and getInstance
 * returns the instance SdkClient holds instead of creating a new one.
 */
package com.bririrex.app.sdk.bz.push.manager;

import android.content.Context;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.push.dao.PushMsgDao;
import com.bririrex.app.sdk.core.BaseManager;

/**
 * The user's push messages: the local push store; new pushes are dispatched as 917505.
 */
public class PushManager extends BaseManager {

    public final PushMsgDao msgDao;

    public PushManager(Context context) {
        super(context);
        msgDao = new PushMsgDao(context);
    }

    public static PushManager getInstance() {
        return SdkClient.getInstance().pushManager;
    }
}
