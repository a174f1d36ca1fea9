/*
 * Shows the last sync time and two sync options from the local settings row, and writes the
 * options back when the user leaves with the back key. initViews reads the stored "1"/"0" values
 * into fields. bindListeners attaches the change listeners and then sets each box to match its
 * value. The activity adds itself to the application's activity list in onCreate and removes
 * itself in onDestroy.
 */
package com.belririo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoSettings;

public class ActivitySettingsSyncon extends NoteBaseActivity {

    CheckBox noteSaveBox;
    CheckBox networkSaveBox;

    /**
     * Both options default to "0", which stays in effect when no settings row exists; any stored
     * value other than "1" leaves its box unchecked.
     */
    private String noteSaveValue = "0";
    private String networkSaveValue = "0";

    private CompoundButton.OnCheckedChangeListener noteSaveListener = new NoteSaveSyncListener(this);
    private CompoundButton.OnCheckedChangeListener networkSaveListener = new NetworkSyncListener(this);

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_syncon_header);
        setSupportActionBar(toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.appbar_title);
        tv.setText(getResources().getString(R.string.header_moreoption_syncon));
        TextView lastsyncTxt = (TextView) findViewById(R.id.txt_settings_syncon_lastsync);
        PojoSettings settings = MyApplication.getDatabase().getSettings();
        noteSaveBox = (CheckBox) findViewById(R.id.chk_settings_syncon_notesave);
        networkSaveBox = (CheckBox) findViewById(R.id.chk_settings_syncon_networksave);

        if (settings != null) {
            networkSaveValue = settings.getSyncon_network();
            noteSaveValue = settings.getSyncon_notesave();
            // A stored time stamp of "0", or the "" of a new settings row, means no sync has
            // happened yet. Any other value is shown as it is.
            if (settings.getTime_stamp().equalsIgnoreCase("0") || settings.getTime_stamp().length() == 0) {
                lastsyncTxt.setText(getResources().getString(R.string.settings_syncon_lastsync_notdone));
            } else {
                lastsyncTxt.setText(settings.getTime_stamp());
            }
        } else {
            lastsyncTxt.setText(getResources().getString(R.string.settings_syncon_lastsync_notdone));
        }
    }

    private void bindListeners() {
        noteSaveBox.setOnCheckedChangeListener(noteSaveListener);
        networkSaveBox.setOnCheckedChangeListener(networkSaveListener);

        // The listeners are attached before these calls, so a setChecked call here that changes a
        // box's state also reaches its listener.
        if (networkSaveValue.equalsIgnoreCase("1")) {
            networkSaveBox.setChecked(true);
        } else {
            networkSaveBox.setChecked(false);
        }
        if (noteSaveValue.equalsIgnoreCase("1")) {
            noteSaveBox.setChecked(true);
        } else {
            noteSaveBox.setChecked(false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has begun finishing the screen; the write still happens
        // because finishing does not stop this method. Each box is saved as "1" when checked and
        // "0" otherwise.
        MyApplication.getDatabase().updateSettingsSyncOptions(noteSaveBox.isChecked() ? "1" : "0", networkSaveBox.isChecked() ? "1" : "0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_syncon);
        initViews();
        bindListeners();
        ((MyApplication) this.getApplicationContext()).trackEvent(getResources().getString(R.string.ga_settings_syncon), getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
        ((MyApplication) this.getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the shared list it joined in onCreate, and skips the removal
        // when the list is null, empty or lacks it.
        if (((MyApplication) this.getApplicationContext()).activities != null) {
            if (((MyApplication) this.getApplicationContext()).activities.size() > 0) {
                if (((MyApplication) this.getApplicationContext()).activities.contains(this)) {
                    int i = ((MyApplication) this.getApplicationContext()).activities.indexOf(this);
                    ((MyApplication) this.getApplicationContext()).activities.remove(i);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes this screen's header to setCurrentClass on each resume.
        setCurrentClass(getResources().getString(R.string.header_moreoption_syncon));
    }
}
