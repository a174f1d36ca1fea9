/*
 * Lets the user pick a four-digit PIN, checks it, and sends it to the server through the
 * application's API service, together with the stored mobile number and device token. The view
 * handlers are built with this activity and are attached in onCreate once the views are found.
 * validatePin sets the error texts and field backgrounds. submitPin locks the form and sends the
 * request, with setPinCallback receiving the response, and enableForm unlocks the form again. The
 * folder list is filled only when the launch extra names the folder list or the settings screen.
 */
package com.belririo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoSettingsSetPin;

import java.util.ArrayList;

import retrofit.Callback;

public class ActivitySettingsSetPIN extends NoteBaseActivity {

    RelativeLayout rootLayout;
    private TextView pinErrorText;
    private TextView confirmErrorText;

    EditText newPinInput;
    private EditText confirmPinInput;
    FolderListAdapter folderAdapter;

    TextView continueButton;
    private ListView folderListView;
    private RelativeLayout folderLayout;

    /**
     * Name of the launching screen, read from the "fromClass" extra in onCreate; it decides
     * whether the folder section is shown and filled.
     */
    String fromClass = "";
    /**
     * True while a PIN request is in flight; submitPin sets it and enableForm clears it.
     */
    boolean submitting = false;

    /**
     * These handler objects are built with this activity when the object is created, before
     * onCreate finds any view; bindListeners attaches the first two to the views, and submitPin
     * passes the callback with the request.
     */
    private View.OnClickListener buttonClickListener = new SetPinClickListener(this);
    private AdapterView.OnItemClickListener folderClickListener = new FolderItemClickListener(this);
    Callback<PojoSettingsSetPin> setPinCallback = new SetPinCallback(this);

    /**
     * Must run after setContentView, because every lookup here searches the layout set there; it
     * also puts the screen title on the toolbar.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.settings_setpin_header);
        setSupportActionBar(toolbar);
        TextView headerText = (TextView) toolbar.findViewById(R.id.appbar_title);
        headerText.setText(getString(R.string.header_folderlock_setpin));

        rootLayout = (RelativeLayout) findViewById(R.id.relative_settings_setpin);
        pinErrorText = (TextView) findViewById(R.id.textview_setpin_newerror);
        confirmErrorText = (TextView) findViewById(R.id.textview_setpin_confirmerror);

        newPinInput = (EditText) findViewById(R.id.edittext_setpin_new);
        confirmPinInput = (EditText) findViewById(R.id.edittext_setpin_confirm);

        continueButton = (TextView) findViewById(R.id.textview_setpin_continue);
        folderListView = (ListView) findViewById(R.id.listview_setpin_folders);
        folderLayout = (RelativeLayout) findViewById(R.id.relative_setpin_folders);
    }

    private void bindListeners() {
        continueButton.setOnClickListener(buttonClickListener);
        folderListView.setOnItemClickListener(folderClickListener);
    }

    /**
     * Function to validate the PIN fields
     */
    final boolean validatePin() {
        // Starts false; the new-PIN checks can set it true, and the confirm-PIN checks then
        // overwrite it for confirm lengths 0 to 4 before the final equality check decides.
        boolean isValidPin = false;

        // Check whether the new PIN field is empty
        if (newPinInput.getText().length() <= 0) {
            newPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            pinErrorText.setText(getString(R.string.setpin_pin_blank));
        }

        // Check whether the new PIN length is less than 4
        if (newPinInput.getText().length() > 0 && newPinInput.getText().length() < 4) {
            newPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            pinErrorText.setText(getString(R.string.setpin_pin_lengtherror));
        }

        // When the new PIN field is valid
        if (newPinInput.getText().length() > 0 && newPinInput.getText().length() == 4) {
            newPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            // Clears any message left by an earlier attempt, so a corrected field stops showing
            // the old error.
            pinErrorText.setText("");
            isValidPin = true;
        }

        // Check whether the confirm PIN field is empty
        if (confirmPinInput.getText().length() <= 0) {
            confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            confirmErrorText.setText(getString(R.string.setpin_confirmpin_blank));
            isValidPin = false;
        }

        // When the confirm PIN field length is less than 4
        if (confirmPinInput.getText().length() > 0 && confirmPinInput.getText().length() < 4) {
            confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
            confirmErrorText.setText(getString(R.string.setpin_confirmpin_lengtherror));
            isValidPin = false;
        }

        // When the confirm PIN field is valid
        if (confirmPinInput.getText().length() > 0 && confirmPinInput.getText().length() == 4) {
            confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
            confirmErrorText.setText("");
            isValidPin = true;
        }

        // Now verify whether both the PIN entries are same
        if (isValidPin) {
            // Compares the trimmed texts, ignoring case; for example new "1234" and confirm "1243"
            // both pass the length checks and leave the flag true, then differ here, so the
            // confirm field shows the not-same error and false is returned.
            if (!newPinInput.getText().toString().trim().equalsIgnoreCase(confirmPinInput.getText().toString().trim())) {
                confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_error);
                confirmErrorText.setText(getString(R.string.setpin_confirmpin_notsame));
                isValidPin = false;
            } else {
                confirmPinInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
                confirmErrorText.setText("");
                isValidPin = true;
            }
        } else {
            isValidPin = false; // Case of error during PIN field validation
        }
        return isValidPin;
    }

    /**
     * Function to load the folder names into the list
     */
    private void loadFolderList() {
        // The sort key is the same preference that the sort picker writes, and it defaults to
        // "recent", so the folder order follows the user's last choice.
        ArrayList<PojoFolderDetail> folderData =
                MyApplication.getDatabase().getFolders(prefs.getString(getString(R.string.pref_sortby_state), "recent"));   // get the folder list
        // A null or empty result hides the list instead of setting an empty adapter.
        if (folderData != null && folderData.size() > 0) {            // If folder data is available
            folderListView.setVisibility(View.VISIBLE);
            folderAdapter = new FolderListAdapter(this, this, folderData);
            folderListView.setAdapter(folderAdapter);
        } else {
            folderListView.setVisibility(View.GONE);
        }
    }

    /**
     * Function to submit the new PIN to server
     */
    final void submitPin() {
        PojoSettings settings = MyApplication.getDatabase().getSettings();

        // Preparing the JSON string for the request
        JsonObject body = new JsonObject();
        // From here until the request is sent the form is locked: the fields and the folder list
        // are disabled and the folder click listener is removed, so no folder can be tapped while
        // the request runs; enableForm restores each of these.
        submitting = true;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startProgress();
        newPinInput.setEnabled(false);
        confirmPinInput.setEnabled(false);
        folderListView.setEnabled(false);
        folderListView.setOnItemClickListener(null);
        // When no settings row exists an empty mobile number is sent.
        body.addProperty("mobile", (settings != null) ? settings.getMobile_no() : "");
        // The PIN goes in the "password" field, trimmed the same way validatePin trimmed it for
        // its comparison.
        body.addProperty("password", newPinInput.getText().toString().trim());
        body.addProperty("device_token", prefs.getString(getString(R.string.Devce_token), ""));
        body.addProperty("device_type", "android");

        // Sending the request to server
        ((MyApplication) getApplicationContext()).getApiService().setAccessPin(body.toString(), setPinCallback);
    }

    /**
     * Function to enable the form after hiding the progress bar
     */
    final void enableForm() {
        // Reverses each lock that submitPin applies and stops the progress animation.
        submitting = false;
        newPinInput.setEnabled(true);
        confirmPinInput.setEnabled(true);
        folderListView.setEnabled(true);
        folderListView.setOnItemClickListener(folderClickListener);
        progressBar.stopProgress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_setpin);
        ((MyApplication) getApplicationContext()).trackEvent(getString(R.string.ga_settings_setpin),
                getString(R.string.ga_taglist_onload_action),
                getString(R.string.ga_taglist_onload_label));
        // Read before the views exist and compared below against screen header strings.
        fromClass = getIntent().getStringExtra("fromClass");
        initViews();
        bindListeners();
        // From the folder list or settings screen the folder section is filled and shown; from the
        // note screen it is hidden; for any other value the layout's own visibility stays.
        if (fromClass.equalsIgnoreCase(getString(R.string.header_folderlist)) ||
                fromClass.equalsIgnoreCase(getString(R.string.header_settings))) {
            loadFolderList();
            folderLayout.setVisibility(View.VISIBLE);
            folderListView.setVisibility(View.VISIBLE);
        } else if (fromClass.equalsIgnoreCase(getString(R.string.header_note))) {
            folderLayout.setVisibility(View.GONE);
            folderLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes this instance from the application-wide activity list; the null, size and
        // contains checks skip the removal when the list or the entry is missing.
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
        setupProgressBar();
        setCurrentClass(getString(R.string.header_folderlock_setpin));
        // Adding only when absent keeps a single entry per instance across repeated resumes, which
        // matches the single removal in onDestroy.
        if (!((MyApplication) this.getApplicationContext()).activities.contains(this)) {
            ((MyApplication) this.getApplicationContext()).activities.add(this);
        }

    }
}
