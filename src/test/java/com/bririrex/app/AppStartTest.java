package com.bririrex.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bririrex.app.sdk.SdkClient;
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
    }
}
