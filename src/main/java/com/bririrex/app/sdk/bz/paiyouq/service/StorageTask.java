/*
 * Runs the service's drive-data upload, skipped while gpsUploadRunning is set; any exception is
 * logged and the flag is cleared afterwards.
 */
package com.bririrex.app.sdk.bz.paiyouq.service;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTask;

class StorageTask extends NamedTask {
    final PaiyouqService service;
    StorageTask(PaiyouqService service, String name) {
        super(name);
        this.service = service;
    }

    @Override
    public void execute() {
        if (!service.gpsUploadRunning) {
            service.gpsUploadRunning = true;
            try {
                service.uploadDriveData();
            } catch (Exception e) {
                Logger.error("StorageService", e);
            }

            service.gpsUploadRunning = false;
        }
    }
}
