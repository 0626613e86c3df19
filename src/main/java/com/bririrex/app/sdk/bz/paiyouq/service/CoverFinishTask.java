package com.bririrex.app.sdk.bz.paiyouq.service;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTask;

class CoverFinishTask extends NamedTask {
    final CoverUploadListener wrapper;
    final Object              payload;
    CoverFinishTask(CoverUploadListener wrapper, String name, Object obj) {
        super(name);
        this.wrapper = wrapper;
        payload = obj;
    }
    
    @Override
    public void execute() {
        // The delegate gets onFinish only when updateUser returns 0; any other result is logged
        // and given to the delegate as onFailure.
        if (0 != SdkClient.getInstance().accountMgr.updateUser(wrapper.user)) {
            Logger.warn("ISvrUploadListener", "update avatar to b server failed.");
            if (wrapper.delegate != null) {
                wrapper.delegate.onFailure(payload);
            }
        } else if (wrapper.delegate != null) {
            wrapper.delegate.onFinish(payload);
        }
    }
}
