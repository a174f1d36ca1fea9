/*
 * Shows a notification message in a TextView with clickable links. The text is taken from the
 * intent extra whose key is the notification_bundle_text string resource. When the activity
 * receives a new intent it replaces the text, but only if the new intent has that extra.
 */
package com.belririo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.widget.TextView;

import com.belririo.constants.ClickableMovementMethod;

public class ActivityNotification extends NoteBaseActivity {

    private TextView messageText;

    private void initViews() {
        Toolbar header = (Toolbar) findViewById(R.id.notification_header);
        setSupportActionBar(header);
        TextView titleView = (TextView) header.findViewById(R.id.appbar_title);
        titleView.setText(getResources().getString(R.string.header_notification));
        messageText = (TextView) findViewById(R.id.txt_notification_message);
        prefs = getSharedPreferences(getString(R.string.pref_SharedPref), 0);
        messageText.setLinksClickable(true);
        // The autolink mask also applies to text set later with setText, so the message set after
        // initViews gets its links detected too.
        messageText.setAutoLinkMask(Linkify.ALL);
        messageText.setMovementMethod(ClickableMovementMethod.getInstance());
        Linkify.addLinks(messageText, Linkify.ALL);
        messageText.setLinkTextColor(ContextCompat.getColor(this, R.color.header));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        initViews();
        // Requires the starting intent to have extras, because getExtras() is used without a null
        // check.
        messageText.setText(getIntent().getExtras().getString(getResources().getString(R.string.notification_bundle_text)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent; without it the check below would read
        // the original intent.
        setIntent(intent);
        if (getIntent().hasExtra(getResources().getString(R.string.notification_bundle_text))) {
            messageText.setText(getIntent().getExtras().getString(getResources().getString(R.string.notification_bundle_text)));
        }
    }
}
