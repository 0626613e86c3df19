package com.bririrex.app.ui.activity.car;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;

/**
 * The home screen: starts the SDK and opens the app's screens.
 */
public class MainActivity4Car extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkClient.create(this);
        setContentView(R.layout.activity_main_car);
    }
}
