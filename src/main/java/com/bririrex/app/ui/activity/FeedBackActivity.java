/*
 * Shows the feedback in a plain ListView with one line per entry, and starts the first load by
 * running FeedbackRefreshCallback at once.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bririrex.app.R;

import java.util.ArrayList;

/**
 * The signed-in user's feedback and the answers to it, as the server holds them.
 */
public class FeedBackActivity extends AppCompatActivity {

    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The adapter starts with its own empty list, and FeedbackTask replaces its contents.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.feedback_list)).setAdapter(adapter);
        new FeedbackRefreshCallback(this).onResult(true);
    }
}
