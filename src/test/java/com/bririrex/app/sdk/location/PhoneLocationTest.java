/*
 * Robolectric tests of phone location through BdLocationService. A simulated GPS fix passes
 * through the location client, coordinate conversion and geocoding into a VLocationInfo, and the
 * tests check coordinate type, address formats, client shutdown, timeouts, the address-skip config
 * and city codes. setUp grants fine location, idles the main looper so the client is ready, and
 * fixes the geocoder's answer. tearDown clears the static skipAddress so it cannot leak into other
 * tests. Calls that wait for a fix go through locate on a separate thread, while the test thread
 * blocks on the result.
 */
package com.bririrex.app.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.TestServers;

import com.bririrex.app.sdk.AppConfig;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.i.overlay.GeoPoint;
import com.bririrex.app.sdk.bz.paiyouq.model.CityCode;
import com.bririrex.app.sdk.gps.track.VLocationInfo;
import com.bririrex.app.sdk.utils.AddressUtils;
import com.bririrex.app.ui.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class PhoneLocationTest {

    private BdLocationService service;
    private LocationManager lm;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        service = SdkClient.getInstance().locationManager;
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Idling runs the work posted to the main looper, which readies the client before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.locationManager.clientReady);
        // Every reverse geocode through the client now returns the one address built below.
        shadowOf(service.locationManager.client.geocoder).setFromLocation(Collections.singletonList(address()));
    }

    @After
    public void tearDown() {
        AppConfig.skipAddress = false;
    }

    static Address address() {
        // Its admin area and locality are the two parts joined in the limited address checks.
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("Guangdong");
        a.setLocality("Shenzhen");
        a.setSubLocality("Nanshan");
        a.setThoroughfare("Keyuan Rd");
        a.setSubThoroughfare("1");
        a.setAddressLine(0, "1 Keyuan Rd");
        return a;
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    /**
     * getLocation blocks, so it runs on its own thread while the test waits on get(); a failure
     * comes back wrapped in ExecutionException.
     */
    private VLocationInfo locate(Callable<VLocationInfo> call) throws Exception {
        FutureTask<VLocationInfo> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }

    @Test
    public void blockingFixIsGcjWithAddressAndStopsClient() throws Exception {
        fix(22.54, 113.95);
        VLocationInfo info = locate(() -> service.getLocation(30));
        // Type 2 with a latitude moved off 22.54 but within 0.01 shows the domestic fix was
        // converted; abroad, the raw WGS value stays.
        assertEquals(2, info.gpsType);
        assertNotEquals(22.54, info.latitude, 1e-6);
        assertEquals(22.54, info.latitude, 0.01);
        assertEquals("Guangdong·Shenzhen", info.getAddressLimited(2, "·"));
        // Polls up to 100 × 20 ms, 2 s in all, for the client to stop after the blocking call
        // returned.
        for (int i = 0; i < 100 && service.locationManager.client.isStarted(); i++) {
            Thread.sleep(20);
        }
        assertFalse(service.locationManager.client.isStarted());
        // last known fix without starting the client
        assertEquals(info.latitude, service.getLocation(0).latitude, 1e-9);
        assertFalse(service.locationManager.client.isStarted());
    }

    @Test
    public void profileLocationFromPhoneFix() throws Exception {
        TestServers.start();
        // 0 is a successful registration, which makes the new user current; its id selects the
        // users row checked at the end.
        assertEquals(0, SdkClient.getInstance().accountMgr.regist("loc", "pw", "Loc"));
        long id = SdkClient.getInstance().accountMgr.getCurrentUser().id;
        fix(22.54, 113.95);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The row opens a choice dialog; its first item takes the phone fix and fills the
        // location.
        info.findViewById(R.id.user_location_row).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TextView text = info.findViewById(R.id.user_location);
        TestServers.waitFor(() -> "Guangdong·Shenzhen".equals(text.getText().toString()));
        // The saved profile gets the same two-part address as the text view.
        assertEquals("Guangdong·Shenzhen", TestServers.cloud.table("users").get(id).get("location"));
    }

    @Test
    public void noFixTimesOutWithNull() throws Exception {
        long start = System.currentTimeMillis();
        assertNull(locate(() -> service.getLocation(1)));
        // The wait is at least 1000 ms for an argument of 1, so the timeout is in seconds.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // nor before the starter has made the client
        assertNull(new BdLocationManager(RuntimeEnvironment.getApplication()).getLocation(1));
    }

    @Test
    public void configEventDropsAddress() throws Exception {
        AppConfig.skipAddress = true;
        // Dispatching the config event and idling the looper applies skipAddress before the fix
        // arrives.
        SdkClient.getInstance().messageCenter.dispatch(65537, null);
        shadowOf(Looper.getMainLooper()).idle();
        fix(22.54, 113.95);
        assertFalse(locate(() -> service.getLocation(5)).hasAddress());
    }

    @Test
    public void fixAbroadIsCorrectedToWgsWithGeocodedAddress() throws Exception {
        Address paris = new Address(Locale.FRANCE);
        paris.setCountryName("France");
        paris.setLocality("Paris");
        paris.setThoroughfare("Rue de Rivoli");
        shadowOf(AddressUtils.geocoder()).setFromLocation(Collections.singletonList(paris));
        fix(48.86, 2.35);
        VLocationInfo info = locate(() -> service.getLocation(5));
        // Outside the domestic area the fix is marked corrected, keeps type 0 and its exact
        // latitude, and takes its address from AddressUtils' geocoder.
        assertTrue(info.isCorrected());
        assertEquals(0, info.gpsType);
        assertEquals(48.86, info.latitude, 1e-9);
        assertEquals("Rue de Rivoli, Paris, France", info.getFullAddress());
        // The same address also becomes a result of a geoSearch text search.
        assertEquals("Rue de Rivoli, Paris, France", service.geoSearch.searcher.search("Rivoli").get(0));
    }

    @Test
    public void addressFormatsAndCityCodes() {
        // Five slash-separated parts; toPathTemplate returns them unchanged.
        VLocationInfo info = new VLocationInfo("Guangdong/Shenzhen/Nanshan/Keyuan Rd/1");
        assertEquals("Guangdong/Shenzhen/Nanshan/Keyuan Rd/1", info.toPathTemplate());
        assertTrue(info.hasDetailedPath());
        // The short form joins the first two parts directly, then adds · and the fourth part.
        assertEquals("GuangdongShenzhen·Keyuan Rd", info.getShortAddress());
        // Five empty parts are no detailed path.
        assertFalse(new VLocationInfo("////").hasDetailedPath());
        // no dangling separators when parts are missing
        VLocationInfo partial = new VLocationInfo("/Shenzhen/Nanshan//");
        // Empty parts are skipped before the limit counts, so the two parts are the second and
        // third.
        assertEquals("Shenzhen·Nanshan", partial.getAddressLimited(2, "·"));
        // Under Locale.US the full and short forms go from smallest to largest part, joined by a
        // comma, while the limit still counts from the largest.
        partial.locale = Locale.US;
        assertEquals("Shenzhen", partial.getAddressLimited(1, "·"));
        assertEquals("Nanshan, Shenzhen", partial.getFullAddress());
        assertEquals("Nanshan, Shenzhen", partial.getShortAddress());

        VLocationInfo loc = new VLocationInfo("Guangdong/Shenzhen/Nanshan/Keyuan Rd/1");
        loc.cityCode = 340;
        loc.latitude = 22.54;
        loc.longitude = 113.95;
        // cityCode 340 gives 4096 + 340 = 4436.
        assertEquals(4096 + 340, CityCode.getSvrCityCode(loc));
        // Hong Kong in BD-09: tested against the GPS polygons after conversion
        double[] bd = {22.2855, 114.1577};
        GeoPoint hk = new GeoPoint(new com.baidu.mapapi.utils.CoordinateConverter()
                .from(com.baidu.mapapi.utils.CoordinateConverter.CoordType.GPS)
                .coord(new com.baidu.mapapi.model.LatLng(bd[0], bd[1])).convert());
        loc.latitude = hk.latitude;
        loc.longitude = hk.longitude;
        // Type 1 marks the coordinates as converted; the expected code is still 4096 + 340.
        loc.gpsType = 1;
        assertEquals(4096 + 340, CityCode.getSvrCityCode(loc));
        loc.latitude = 48.86;
        loc.longitude = 2.35;
        loc.gpsType = 0;
        // cityCode is still 340 here, yet a point outside the polygons gives UNKNOWN, as does an
        // empty VLocationInfo.
        assertEquals(CityCode.UNKNOWN, CityCode.getSvrCityCode(loc));
        assertEquals(CityCode.UNKNOWN, CityCode.getSvrCityCode(new VLocationInfo()));
    }
}
