package com.bririrex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.activity.LocationChooseActivity;
import com.bririrex.app.ui.activity.car.MainActivity4Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAtHomeScreen() {
        TestServers.start();
        MainActivity4Car home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        assertTrue(VApplication.getInstance() != null);
        assertNotNull(SdkClient.getInstance());
        assertSame(VApplication.getContext(), SdkClient.getInstance().context);
        assertTrue(home.findViewById(R.id.main_buttons).isShown());
        home.findViewById(R.id.home_location_choose).performClick();
        assertEquals(LocationChooseActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.findViewById(R.id.home_feedback).isShown());
    }
}
