package com.bririrex.app.ui.activity.car;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.activity.AccountRegistActivity;
import com.bririrex.app.ui.activity.UserInfoActivity;

/**
 * The home screen: starts the SDK and opens the app's screens.
 */
public class MainActivity4Car extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkClient.create(this);
        setContentView(R.layout.activity_main_car);
        findViewById(R.id.home_regist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity4Car.this, AccountRegistActivity.class));
            }
        });
        findViewById(R.id.home_user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity4Car.this, UserInfoActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile opens once a user is signed in.
        findViewById(R.id.home_user_info).setVisibility(
                SdkClient.getInstance().accountMgr.getCurrentUser() != null ? View.VISIBLE : View.GONE);
    }
}
