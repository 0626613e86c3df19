/*
 * Run on the SDK handler: creates the client from the application context, registers the manager
 * as listener and applies the options, setting clientReady only last.
 */
package com.bririrex.app.sdk.location;

import com.baidu.location.LocationClient;

class LocationClientStarter implements Runnable {
    final BdLocationManager manager;

    LocationClientStarter(BdLocationManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.client = new LocationClient(manager.context.getApplicationContext());
        manager.client.registerLocationListener(manager);
        manager.configureClient();
        manager.clientReady = true;
    }
}
