/*
 * Runs when the delete confirmation dialog is cancelled and clears the controller's isDeleting
 * flag, so deleteCurrent can open a new dialog.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.callback.Callback;

class ClearFlagCallback implements Callback {
    final DevFileMediaController owner;

    ClearFlagCallback(DevFileMediaController controller) {
    	owner = controller;
    }
    
    @Override
    public Object onResult(Object result) {
    	owner.isDeleting = false;
        return null;
    }
}
