/*
 * Turns a blocking search call into a wait on the geocoder's asynchronous listener.
 */
package com.bririrex.app.sdk.location;

import android.location.Address;
import android.location.Geocoder;

import com.bririrex.app.sdk.utils.AddressUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Address search by name for the location chooser.
 */
public class GeoSearch {
    public final Searcher searcher = new Searcher();

    public static class Searcher {
        /** The full addresses the host's geocoder finds for the name, at most 10, waited for 10 s; null when none. */
        public List<String> search(String keyWord) throws InterruptedException {
            final List<String> result = new ArrayList<>();
            // The latch lets this thread block until the listener answers.
            final CountDownLatch done = new CountDownLatch(1);
            AddressUtils.geocoder().getFromLocationName(keyWord, 10, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    for (Address a : found) {
                        result.add(AddressUtils.toLocationInfo(a).getFullAddress());
                    }
                    // Addresses are converted through AddressUtils to their full address text
                    // before the wait is released.
                    done.countDown();
                }

                @Override
                public void onError(String message) {
                    // An error releases the wait with nothing added, so the search returns null.
                    done.countDown();
                }
            });
            // await throws InterruptedException when the thread is interrupted. After 10 s it
            // returns with whatever has been collected.
            done.await(10, TimeUnit.SECONDS);
            return result.isEmpty() ? null : result;
        }
    }
}
