/*
 * Loads one event by the "event_id" extra on a background thread, then loads the comments for its
 * resfrag id. Both are shown through EventDetailCommentAdapter once they are back on the main
 * thread. The click listener uses the CommentViewHolder in a tapped view's tag to find the comment
 * at that adapter position, then opens PersonalHomePageActivity with the comment's user.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.dao.ResCommentDao;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.utils.AsyncUtils;

import java.util.List;

/**
 * An event (the "event_id" extra) and the comments on its story, newest first. A tap on a
 * comment's user opens that user's home page.
 */
public class EventDetailActivity extends AppCompatActivity {

    static final String TAG = "EventDetailActivity";

    EventInfo eventResource;
    List<ResComment> comments;
    int replyNameColor;
    String replyLabel;
    EventDetailCommentAdapter adapter;

    final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag must be a CommentViewHolder; a null comment or a comment with
            // a null user makes the tap do nothing.
            ResComment comment = (ResComment) adapter.getItem(((CommentViewHolder) v.getTag()).position);
            if (comment != null && comment.user != null) {
                startActivity(new Intent(EventDetailActivity.this, PersonalHomePageActivity.class)
                        .putExtra("show_user", (Parcelable) comment.user));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        replyNameColor = getResources().getColor(R.color.color_0b85ee);
        replyLabel = getString(R.string.comment_reply_label);
        adapter = new EventDetailCommentAdapter(this);
        ((ListView) findViewById(R.id.event_comment_list)).setAdapter(adapter);
        // A missing extra gives id 0. The variable is final so the anonymous task can read it.
        final long eventId = getIntent().getLongExtra("event_id", 0);
        AsyncUtils.execute(new AsyncTask<Object, Object, Object[]>() {
            @Override
            protected Object[] doInBackground(Object... params) {
                EventInfo event = SdkClient.getInstance().accountMgr.eventService.queryEvent(eventId);
                // Both results travel in one array. When no event is found, the comment query is
                // skipped and the list is null.
                return new Object[]{event, event == null ? null : new ResCommentDao().queryComments(event.resfrag.id, 1, 20)};
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object[] result) {
                // The fields are assigned here on the main thread, before the adapter is told to
                // redraw.
                eventResource = (EventInfo) result[0];
                comments = (List<ResComment>) result[1];
                adapter.notifyDataSetChanged();
            }
        });
    }
}
