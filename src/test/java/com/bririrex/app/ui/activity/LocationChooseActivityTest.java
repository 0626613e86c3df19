/*
 * Tests the place picker screen. setUp grants fine location and feeds one GPS fix at 22.54N,
 * 113.95E to Robolectric's LocationManager. addresses() sets what the shadow of AddressUtils'
 * geocoder returns for reverse lookups: either one address or none. open() starts the screen with
 * an optional path template and waits until its loading view is gone. The tests then check the
 * starting centre, the delayed lookup after the map moves and its retries, the confirm result, and
 * the search fallback.
 */
package com.bririrex.app.ui.activity;

import static com.bririrex.app.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.AddressUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationChooseActivityTest {
    /**
     * Five parts joined by "/"; on screen and in the list the same parts appear with no separator.
     */
    private static final String KEYUAN = "Guangdong/Shenzhen/Nanshan/Keyuan Rd/1";

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Lets the permission grant settle on the looper before the fix is posted.
        shadowOf(Looper.getMainLooper()).idle();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(22.54);
        l.setLongitude(113.95);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * With found false, every lookup returns an empty list, which drives the not-found paths.
     */
    private static void addresses(boolean found) {
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("Guangdong");
        a.setLocality("Shenzhen");
        a.setSubLocality("Nanshan");
        a.setThoroughfare("Keyuan Rd");
        a.setSubThoroughfare("1");
        shadowOf(AddressUtils.geocoder()).setFromLocation(found ? Collections.singletonList(a) : Collections.<Address>emptyList());
    }

    private static LocationChooseActivity open(String template) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationChooseActivity.class)
                .putExtra(LocationChooseActivity.EXTRA_PATH_TEMPLATE, template);
        final LocationChooseActivity a = Robolectric.buildActivity(LocationChooseActivity.class, intent).setup().get();
        waitFor(() -> a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    /**
     * One tap: a down and an up at the same point, 10 ms apart, both dated from at.
     */
    private static void touch(View v, float x, float y, long at) {
        v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startsAtLastFixThenLooksUpAndListsItsAddress() throws Exception {
        addresses(true);
        final LocationChooseActivity a = open(null);
        assertEquals(22.54, a.latitude, 0.01);
        // A start from the device fix gives gpsType 2, while a confirmed map centre gives 1.
        assertEquals(2, a.gpsType);
        assertEquals(22.54, a.mapHelper.getCenter().latitude, 0.01);
        // The lookup is delayed by 500 ms on the looper clock, so addressValid stays false until
        // idleFor passes that delay.
        assertFalse(a.addressValid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> a.addressValid && a.adapter.getCount() == 1);
        // With no template passed in, the found address fills pathTemplate in its slash form.
        assertEquals(KEYUAN, a.pathTemplate);
        assertEquals("GuangdongShenzhenNanshanKeyuan Rd1", ((TextView) a.findViewById(R.id.location_address)).getText().toString());
        assertEquals("GuangdongShenzhenNanshanKeyuan Rd1", a.adapter.getItem(0));
    }

    @Test
    public void tapsRecentreAndLookUpOnceRetryingOnceThenFail() throws Exception {
        addresses(false);
        final LocationChooseActivity a = open(KEYUAN);
        ViewGroup root = a.findViewById(R.id.location_map_container);
        View map = root.getChildAt(0);
        double before = a.mapHelper.getCenter().latitude;
        // the panel above the map keeps its touches from it
        View content = (View) root.getParent();
        // A tap near the bottom-left of the content view lands on the panel, and the centre must
        // not move at all (1e-9).
        touch(content, 3, content.getHeight() - 3, 0);
        assertEquals(before, a.mapHelper.getCenter().latitude, 1e-9);

        // Two taps a second apart at different points move the centre to a higher latitude and set
        // the address text to the loading string.
        touch(map, 20, 20, 1000);
        touch(map, 30, 30, 2000);
        assertTrue(a.mapHelper.getCenter().latitude > before);
        assertEquals(a.getString(R.string.location_choose_loading), ((TextView) a.findViewById(R.id.location_address)).getText().toString());
        // Each lookup runs 500 ms after it is asked for. An empty result retries, so retryCount
        // goes to 1 and then 2, and the second failure ends with the net_error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> a.retryCount == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> a.retryCount == 2);
        waitFor(() -> a.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.addressValid);
    }

    @Test
    public void confirmGeocodesTheCentreAndReturnsThePlace() throws Exception {
        addresses(true);
        final LocationChooseActivity a = open(KEYUAN);
        // Confirm finishes with RESULT_OK and returns the template, the map centre's latitude and
        // gpsType 1.
        a.findViewById(R.id.location_confirm).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent place = shadowOf(a).getResultIntent();
        assertEquals(KEYUAN, place.getStringExtra(LocationChooseActivity.EXTRA_PATH_TEMPLATE));
        assertEquals(a.mapHelper.getCenter().latitude, place.getDoubleExtra(LocationChooseActivity.EXTRA_LATITUDE, 0), 1e-9);
        assertEquals(1, place.getIntExtra(LocationChooseActivity.EXTRA_GPS_TYPE, -1));
    }

    @Test
    public void emptySearchListsTheTemplateAddressWithMessage() throws Exception {
        addresses(false);
        final LocationChooseActivity a = open(KEYUAN);
        // Empty parts between the slashes add nothing, so the listed address is
        // "GuangdongShenzhenNanshan".
        a.pathTemplate = "Guangdong/Shenzhen/Nanshan//";
        // Runs the search directly; the geocoder finds nothing, so the list gets the template
        // address and a location_search_fail toast.
        new LocationChooseSearchTask(a).execute();
        waitFor(() -> a.adapter.getCount() == 1);
        assertEquals("GuangdongShenzhenNanshan", a.adapter.getItem(0));
        waitFor(() -> a.getString(R.string.location_search_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
