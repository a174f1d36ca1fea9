/*
 * Settings screen that offers a security (PIN) menu, an account-change prompt and a sync-status
 * entry, and starts the forgot-PIN request. onResume loads the stored password, mobile number and
 * email into fields that the dialogs and onTagClick read later, and registers syncReceiver once.
 * One click listener serves the three option views, and each dialog button gets a listener object
 * that is handed this activity so it can call back into its package-private methods. onTagClick
 * disables the options and starts the progress bar while a request is pending, and hideProgress
 * undoes those steps.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoSettingsForgotPin;
import com.belririo.util.Logger;

import java.util.ArrayList;

import retrofit.Callback;

/**
 * Settings page with the security (PIN) and change account options
 */

public class ActivitySettings extends NoteBaseActivity {
    //Main layout
    TextView syncStatusText;
    RelativeLayout securityLayout, changeAccountLayout, settingsLayout;
    ProgressBar progressBar4;

    //Value variables
    String password = "";
    /**
     * These stay empty until onResume finds a stored settings row. onTagClick sends mobileNo and
     * the forgot-PIN dialog prefills emailAddress.
     */
    private String mobileNo = "", emailAddress = "";
    /**
     * syncing is set by onTagClick and cleared by hideProgress, so it is true only while the
     * forgot-PIN request is pending.
     */
    boolean syncing = false, inProgress = false;

    //Click listeners
    private View.OnClickListener clickListener = new SettingsClickListener(ActivitySettings.this);

    //Callbacks for Retrofit
    Callback<PojoSettingsForgotPin> forgotPinCallback = new ForgotPinCallback(this);

    //Broadcast receiver for sync
    private BroadcastReceiver syncReceiver = new SyncStatusReceiver(ActivitySettings.this);
    /**
     * Guards registerReceiver in onResume so that a later resume does not register the same
     * receiver a second time.
     */
    private boolean receiverRegistered = false;

    //Initialize the views
    private void initViews() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.settings_header);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.appbar_title);
        toolbarTitle.setText(getResources().getString(R.string.header_settings));
        syncStatusText = (TextView) findViewById(R.id.txt_settings_syncon);

        //Layouts
        settingsLayout = (RelativeLayout) findViewById(R.id.relative_settings);
        changeAccountLayout = (RelativeLayout) findViewById(R.id.relative_settings_changeaccount);
        securityLayout = (RelativeLayout) findViewById(R.id.rl_settings_security);

        //Progress bar
        progressBar4 = (ProgressBar) findViewById(R.id.progress_settings_changeacc);
    }

    /**
     * Sends the forgot-PIN request for tagID with the mobile number loaded in onResume, and the
     * answer goes to forgotPinCallback. The three option views stay disabled until hideProgress
     * re-enables them, so a disabled view takes no clicks while the call is pending.
     */
    void onTagClick(String tagID) {
        syncing = true;
        progressBar.setVisibility(View.VISIBLE);
        syncStatusText.setEnabled(false);
        securityLayout.setEnabled(false);
        changeAccountLayout.setEnabled(false);
        progressBar.startProgress();
        ((MyApplication) getApplicationContext()).getApiService().forgotSecurityPassword(tagID, mobileNo, forgotPinCallback);
    }

    /**
     * The same listener instance is attached to all three views, so that listener has to tell them
     * apart by the view it is given.
     */
    private void setClickListeners() {
        syncStatusText.setOnClickListener(clickListener);
        securityLayout.setOnClickListener(clickListener);
        changeAccountLayout.setOnClickListener(clickListener);
    }

    //Show Security dialog
    final void showSecurityDialog() {
        // A new dialog is built on each call. Its three rows get listeners that receive both the
        // activity and this dialog, so they can act on the screen and close the popup.
        final AppCompatDialog securityDialog = new AppCompatDialog(ActivitySettings.this, R.style.appCompatDialog);
        securityDialog.setTitle(getString(R.string.msg_select));
        securityDialog.setContentView(R.layout.popup_security_settings);
        securityDialog.setCancelable(true);
        // The back button dismisses the dialog, but a touch outside it does not.
        securityDialog.setCanceledOnTouchOutside(false);

        //Popup layoutviews
        TextView txtChangePin = (TextView) securityDialog.findViewById(R.id.textview_popup_settings_changepin);
        TextView txtForgotPin = (TextView) securityDialog.findViewById(R.id.textview_popup_settings_forgotpin);
        TextView txtCancel = (TextView) securityDialog.findViewById(R.id.textview_popup_settings_cancel);

        //Set Listeners
        txtCancel.setOnClickListener(new DismissDialogListener2(ActivitySettings.this, securityDialog));
        txtChangePin.setOnClickListener(new ChangePinDialogListener(ActivitySettings.this, securityDialog));
        txtForgotPin.setOnClickListener(new ConfirmActionListener(ActivitySettings.this, securityDialog));

        if (!securityDialog.isShowing())
            securityDialog.show();
    }

    //Show Forgot Pin dialog
    final void showForgotPinDialog() {
        final AppCompatDialog forgotPinDialog = new AppCompatDialog(ActivitySettings.this, R.style.appCompatDialogWithoutTitle);
        forgotPinDialog.setTitle(getString(R.string.txt_enter_email_address));
        forgotPinDialog.setContentView(R.layout.popup_forgotpin);
        forgotPinDialog.setCancelable(true);
        forgotPinDialog.setCanceledOnTouchOutside(false);

        //Popup layoutviews
        EditText edtEmailAddress = (EditText) forgotPinDialog.findViewById(R.id.edt_popup_forgotpin_emailaddress);
        TextView txtOK = (TextView) forgotPinDialog.findViewById(R.id.txt_popup_forgotpin_ok);
        TextView txtCancel = (TextView) forgotPinDialog.findViewById(R.id.txt_popup_forgotpin_cancel);

        // Prefilled with the email loaded in onResume, which is empty if no settings row was
        // found.
        edtEmailAddress.setText(emailAddress);

        //Set Listeners
        txtCancel.setOnClickListener(new CloseDialogListener2(ActivitySettings.this, forgotPinDialog));
        // The listener gets the edit field itself rather than its current text, so what it can
        // read is whatever is typed by the time OK is pressed.
        txtOK.setOnClickListener(new SettingsSaveListener(ActivitySettings.this, edtEmailAddress, forgotPinDialog));

        forgotPinDialog.show();

    }

    //Hide the progress and enable the options again
    final void hideProgress() {
        // Reverses onTagClick: it clears syncing, stops the bar and re-enables the three options.
        // The bar's visibility is left as it is.
        syncing = false;
        progressBar.stopProgress();
        syncStatusText.setEnabled(true);
        securityLayout.setEnabled(true);
        changeAccountLayout.setEnabled(true);
    }

    /**
     * Returns true only when no folder has unsynced notes and every folder's own status is
     * "updated". An empty folder list counts as synced. Folders come in the user's saved sort
     * order (default "recent"), which only changes which failing folder is met first. Example:
     * folder A with 3 notes, 0 unsynced and status "updated" sets true. Folder B with no notes and
     * any other status then sets false and ends the loop, so the result is false.
     */
    final boolean allFoldersSynced() {
        boolean allSynced = false;
        ArrayList<PojoFolderDetail> data = new ArrayList<>();
        data.addAll(MyApplication.getDatabase().getFolders(prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent")));

        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // A folder with notes must have all of them synced, and a single unsynced note
                // ends the check at once.
                if (MyApplication.getDatabase().countNotesInFolder(data.get(i).getFlocal_id()) > 0) {
                    if (MyApplication.getDatabase().countUnsyncedNotesInFolder(data.get(i).getFlocal_id()) > 0) {
                        allSynced = false;
                        break;
                    } else {
                        // Once the note check passes, this branch and the no-notes branch test the
                        // folder's status in the same way.
                        if (data.get(i).getSynced().equals("updated"))
                            allSynced = true;
                        else {
                            allSynced = false;
                            break;
                        }
                    }
                } else {
                    if (data.get(i).getSynced().equals("updated"))
                        allSynced = true;
                    else {
                        allSynced = false;
                        break;
                    }
                }
            }
        } else allSynced = true;

        return allSynced;
    }

    /**
     * Asks the user to confirm the account change. Yes goes to SignOutConfirmListener and No to
     * CancelDialogListener2, and both are given this activity.
     */
    final void showChangeAccountDialog() {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(ActivitySettings.this, R.style.AppCompatAlertDialogStyle);
        alertBox.setTitle(getResources().getString(R.string.msg_alert));
        alertBox.setMessage(getResources().getString(R.string.settings_changeacc_permission));
        alertBox.setCancelable(true);
        alertBox.setIcon(R.drawable.ic_alert);
        alertBox.setPositiveButton(getResources().getString(R.string.msg_yes), new SignOutConfirmListener(ActivitySettings.this));
        alertBox.setNegativeButton(getResources().getString(R.string.msg_no), new CancelDialogListener2(ActivitySettings.this));
        final AlertDialog alertDialog = alertBox.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * A null or empty id list does nothing. Each id is looked up and handed to removeShortcut, which
     * removes that shortcut. Any exception stops the remaining ids and is only logged.
     */
    final void removeAllShortcuts() {
        try {
            ArrayList<Integer> ids = MyApplication.getDatabase().getNoteShortcutIds();

            if (ids != null) {
                if (ids.size() > 0) {
                    for (int i = 0; i < ids.size(); i++) {
                        // Each id is turned into a string because getNoteShortcut takes the id in
                        // that form.
                        removeShortcut(MyApplication.getDatabase().getNoteShortcut(String.valueOf(ids.get(i))));
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " removeAllShortcuts", e.toString());
        }
    }

    /**
     * Offers an immediate sync. The positive button goes to SyncConfirmListener and Cancel to
     * SettingsDialogListener, and each receives this activity.
     */
    final void showSyncNowDialog() {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(ActivitySettings.this, R.style.AppCompatAlertDialogStyle);
        alertBox.setTitle(getResources().getString(R.string.msg_information));
        alertBox.setMessage(getResources().getString(R.string.setting_changeacc_syncnow));
        alertBox.setCancelable(true);
        alertBox.setIcon(R.drawable.ic_information);
        alertBox.setPositiveButton(getResources().getString(R.string.settings_changeacc_syncnow), new SyncConfirmListener(ActivitySettings.this));
        alertBox.setNegativeButton(getResources().getString(R.string.msg_cancel), new SettingsDialogListener(ActivitySettings.this));
        final AlertDialog alertDialog = alertBox.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }


    //--------------------------- Overriden methods -------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls look views up in it.
        // setClickListeners in turn needs the views that initViews assigned.
        setContentView(R.layout.activity_settings);
        initViews();
        setClickListeners();

        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_settings), getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of the sync broadcasts that onResume subscribed this activity to.
        unregisterReceiver(syncReceiver);
        if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0)
            if (((MyApplication) getApplicationContext()).activities.contains(this)) {
                // Removes this activity from the application-wide list it joined in onCreate.
                // indexOf gives its first position, and the element at that index is removed.
                int pos = ((MyApplication) getApplicationContext()).activities.indexOf(ActivitySettings.this);
                ((MyApplication) getApplicationContext()).activities.remove(pos);
            }
    }


    @Override
    protected void onResume() {
        super.onResume();
        setupProgressBar();
        setCurrentClass(getResources().getString(R.string.header_settings));
        // Broadcasts with the action "syncReceiver" go to SyncStatusReceiver while the activity is
        // alive. It is registered on the first resume only.
        if (!receiverRegistered) {
            registerReceiver(syncReceiver, new IntentFilter("syncReceiver"));
            receiverRegistered = true;
        }

        // Settings are re-read on every resume, so values changed on the PIN screens are picked up
        // on return. If no settings row exists, the previous values are kept.
        PojoSettings settings = MyApplication.getDatabase().getSettings();

        if (settings != null) {
            password = settings.getPassword();
            mobileNo = settings.getMobile_no();
            emailAddress = settings.getEmail_add();
        }
    }
}
