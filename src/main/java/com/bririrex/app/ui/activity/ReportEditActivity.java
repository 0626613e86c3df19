/*
 * Reads the paths and the length from the intent and fills the views once; nothing is saved or
 * sent back.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.FileUtils;

/**
 * The report editor: the video of a report with its length, and the report's two images.
 */
public class ReportEditActivity extends AbsActionbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_edit);
        Intent intent = getIntent();
        // The title joins the file name and the length. The length arrives in ms and is divided
        // into seconds for formatElapsedTime: 95000 becomes 95 and shows as 01:35. A path that
        // cannot be decoded gives a null bitmap, so that image view stays empty.
        String video = intent.getStringExtra("extra_src_video_path");
        ((TextView) findViewById(R.id.report_video_title)).setText(FileUtils.getFileName(video) + "  "
                + DateUtils.formatElapsedTime(intent.getLongExtra("extra_video_duration", 0) / 1000));
        ((VideoView) findViewById(R.id.report_video)).setVideoPath(video);
        ((ImageView) findViewById(R.id.report_image1)).setImageBitmap(
                BitmapFactory.decodeFile(intent.getStringExtra("extra_src_image_path1")));
        ((ImageView) findViewById(R.id.report_image2)).setImageBitmap(
                BitmapFactory.decodeFile(intent.getStringExtra("extra_src_image_path2")));
    }
}
