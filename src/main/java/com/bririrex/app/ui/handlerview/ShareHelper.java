package com.bririrex.app.ui.handlerview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bririrex.app.R;

/**
 * Third-party share: a chooser of the apps that take the post's text and link.
 */
public class ShareHelper {

    /**
     * Builds a plain-text ACTION_SEND intent and wraps it in a system chooser whose title depends
     * on trafficEvt.
     */
    public static void share(Context context, String title, String des, String url, String imgUrl, boolean trafficEvt) {
        // The text is the title, then the description, link and image link, each on its own line,
        // with a null description or image link skipped: title "A", no description and url "u"
        // give "A\nu".
        StringBuilder text = new StringBuilder(title);
        if (des != null) {
            text.append('\n').append(des);
        }
        text.append('\n').append(url);
        if (imgUrl != null) {
            text.append('\n').append(imgUrl);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send,
                context.getString(trafficEvt ? R.string.share_traffic_to : R.string.share_to));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
