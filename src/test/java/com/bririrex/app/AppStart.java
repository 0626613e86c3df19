/*
 * Runs as a JUnit test under Robolectric. It starts the local servers, builds the launcher
 * activity through its full lifecycle, then walks the window's view tree and prints every visible
 * TextView that has text.
 */
package com.bririrex.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririrex.app.ui.activity.car.MainActivity4Car;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): opens the launcher screen under Robolectric, the Android
 * host here, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Comes first so AppConfig holds the local server addresses before the activity is
        // created.
        TestServers.start();
        Activity home = Robolectric.buildActivity(MainActivity4Car.class).setup().get();
        System.out.println("== " + home.getClass().getSimpleName() + " shows:");
        print(home.getWindow().getDecorView());
    }

    static void print(View view) {
        // An invisible or gone view is skipped together with all its children, so hidden text is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
