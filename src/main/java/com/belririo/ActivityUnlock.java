/*
 * Asks for the PIN to unlock a folder or a note. onCreate copies what is being unlocked from the
 * launch intent into fields, reading each optional extra only when present so its default stays
 * otherwise. setupViews picks the title from unlockType and loads the stored password from the
 * settings table. The PIN field's editor action is handed to UnlockPinEditorListener. The static
 * callbacks are set by other screens through the setters before this one starts, and stay shared
 * by every instance.
 */
package com.belririo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.listener.OnActionListener;
import com.belririo.listener.OnIntPairChanged;
import com.belririo.listener.OnIntStringResult;
import com.belririo.listener.OnIntValueListener;
import com.belririo.pojo.PojoSettings;

/**
 * This activity is to unlock notes or unlock folders.
 */
public class ActivityUnlock extends NoteBaseActivity {

    /**
     * Every string starts as "", so extras absent from the intent leave empty values rather than
     * null.
     */
    String unlockType = "", password = "", unlockComponent = "", folderName = "", noteType = "", noteReminder = "", noteReminderType = "", noteTags = "", noteTitle = "", noteImages = "";
    EditText pinEditText;
    TextView errorText;
    /**
     * Static, so a single callback of each kind serves all instances, and a later registration
     * replaces the earlier one.
     */
    static OnActionListener folderUnlockCallback;
    static OnIntPairChanged pinUnlockCallback;
    static OnIntValueListener imageUnlockCallback;
    static OnIntStringResult noteUnlockCallback;
    int folderId = 0;
    int serverId = 0;
    int noteId = 0;
    int noteServerId = 0;
    /**
     * Replaces any PIN unlock callback registered before.
     */
    public static void setPinUnlockCallback(OnIntPairChanged callback) {
        pinUnlockCallback = callback;
    }

    /* Registers the folder unlock callback */
    public static void setFolderUnlockCallback(OnActionListener callback) {
        folderUnlockCallback = callback;
    }

    /* Registers the note unlock callback */
    public static void setNoteUnlockCallback(OnIntStringResult callback) {
        noteUnlockCallback = callback;
    }

    /* Registers the image unlock callback */
    public static void setImageUnlockCallback(OnIntValueListener callback) {
        imageUnlockCallback = callback;
    }

    /*
     * This method will setup all the view components present in the layout
     */
    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.unlock_header);
        setSupportActionBar(toolbar);
        TextView titleText = (TextView) toolbar.findViewById(R.id.appbar_title);
        // If the settings row is null, password keeps its "" default.
        PojoSettings settingsTable = MyApplication.getDatabase().getSettings();
        errorText = (TextView) findViewById(R.id.txt_unlock_message_error);
        pinEditText = (EditText) findViewById(R.id.edt_unlock_pin);
        pinEditText.requestFocus();
        // Compared case-insensitively with the two header strings; any other unlockType leaves the
        // toolbar title as it is.
        if (unlockType.equalsIgnoreCase(getResources().getString(R.string.header_unlockFolder))) {
            titleText.setText(getResources().getString(R.string.header_unlockFolder));
        } else if (unlockType.equalsIgnoreCase(getResources().getString(R.string.header_unlockNote))) {
            titleText.setText(getResources().getString(R.string.header_unlockNote));
        }
        if (settingsTable != null) {
            password = settingsTable.getPassword();
        }

        // Starts the field in its non-error look with the error text hidden.
        pinEditText.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
        errorText.setText("");
        errorText.setVisibility(View.GONE);
    }

    /*
     * This method will initialize all the listeners present in the layout
     */
    private void setupListeners() {
        // Pressing the keyboard action on the PIN field is what triggers the unlock check.
        pinEditText.setOnEditorActionListener(new UnlockPinEditorListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // Read without a hasExtra check, and setupViews calls equalsIgnoreCase on it, so the
        // launcher must supply unlockType.
        unlockType = getIntent().getStringExtra("unlockType");
        unlockComponent = getIntent().getStringExtra("unlockComponent");

        if (getIntent().hasExtra("folderId")) {
            folderId = getIntent().getIntExtra("folderId", 0);
        }
        if (getIntent().hasExtra("serverId")) {
            serverId = getIntent().getIntExtra("serverId", 0);
        }
        if (getIntent().hasExtra("folderName")) {
            folderName = getIntent().getStringExtra("folderName");
        }
        if (getIntent().hasExtra("noteId")) {
            noteId = getIntent().getIntExtra("noteId", 0);
        }
        if (getIntent().hasExtra("noteServerId")) {
            noteServerId = getIntent().getIntExtra("noteServerId", 0);
        }
        if (getIntent().hasExtra("noteType")) {
            noteType = getIntent().getStringExtra("noteType");
        }
        if (getIntent().hasExtra("noteReminder")) {
            noteReminder = getIntent().getStringExtra("noteReminder");
        }
        if (getIntent().hasExtra("noteReminderType")) {
            noteReminderType = getIntent().getStringExtra("noteReminderType");
        }
        if (getIntent().hasExtra("noteTags")) {
            noteTags = getIntent().getStringExtra("noteTags");
        }
        if (getIntent().hasExtra("noteTitle")) {
            noteTitle = getIntent().getStringExtra("noteTitle");
        }
        if (getIntent().hasExtra("noteImages")) {
            noteImages = getIntent().getStringExtra("noteImages");
        }
        // Runs after the extras are read, because setupViews depends on unlockType.
        setupViews();
        setupListeners();
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the application's activity list only when it is present.
        if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0) {

            if (((MyApplication) getApplicationContext()).activities.contains(this)) {
                int pos = ((MyApplication) getApplicationContext()).activities.indexOf(this);
                ((MyApplication) getApplicationContext()).activities.remove(pos);
            }
        }
    }
}
