/*
 * Task that sleeps 2 s, keeps sleeping in 2 s steps until the client is ready, then makes one
 * lookup that waits up to 10 s.
 */
package com.bririrex.app.sdk.location;

import com.bririrex.app.sdk.utils.DateUtils;
import com.bririrex.app.sdk.utils.NamedTask;

class LocationWaitThread extends NamedTask {
    final BdLocationManager manager;

    LocationWaitThread(BdLocationManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void execute() {
        DateUtils.sleep(2000L);

        while (!manager.clientReady) {
            DateUtils.sleep(2000L);
        }
        manager.getLocation(10);
    }
}
