package com.belririo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoDatabaseNoteReminder;
import com.belririo.pojo.PojoDeletedFolderIds;
import com.belririo.pojo.PojoDeletedNoteIds;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoNoteShortcut;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoSyncRequestLocalIds;
import com.belririo.util.DateUtils;
import com.belririo.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Operations on the local SQLite database.
 * A variety of utility methods for reading, writing, deleting and updating folder, note, tag, reminder and shortcut data.
 */
public class NoteDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "dbNotes.sqlite";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. onUpgrade
     * then needs a block keyed on the previous number, because its branches test the stored
     * version exactly.
     */
    private static final int DB_VERSION = 4;
    private Context context;
    /**
     * Assigned only by openWritableDatabase. Every query and update method reads this field
     * directly, so each of them throws NullPointerException until that call has been made.
     */
    private SQLiteDatabase db;

    /**
     * The context is kept so that the device locale can be read later, when formatting and parsing
     * folder dates.
     */
    public NoteDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Open DB in writable mode. Call before any other operation.
     */
    public void openWritableDatabase() {
        // getWritableDatabase is the point where onCreate or onUpgrade runs, so a schema change
        // can surface as an exception here.
        db = getWritableDatabase();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // onCreate reuses onUpgrade so a fresh database gets the same CREATE statements as an
        // upgraded one. The arguments are ignored, because onUpgrade reads db.getVersion()
        // instead. While onCreate runs, SQLiteOpenHelper has not yet stored the version, so
        // getVersion() is 0 and none of the per-version ALTER blocks run. The CREATE statements
        // already contain every column.
        onUpgrade(sqLiteDatabase, 3, 4);
    }

    /**
     * Creates any missing table, then patches columns on older schemas. The oldVersion and
     * newVersion parameters are not consulted. Each block compares db.getVersion() against exact
     * numbers. SQLiteOpenHelper stores newVersion only after this method returns, so during a
     * real upgrade getVersion() still equals the stored old version. The whole call runs inside
     * the helper's transaction, so a failing statement rolls the upgrade back. onDowngrade is not
     * overridden, so opening a file whose stored version is above DB_VERSION fails.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // fserver_id defaults to 0, and the code treats 0 as "not yet known to the server", for
        // example in deleteTagFromNotes.
        String tableFolderList = "CREATE TABLE IF NOT EXISTS Folder_list" +
                "(flocal_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL, " +
                "fserver_id INTEGER DEFAULT 0, " +
                "f_name TEXT, " +
                "locked INTEGER DEFAULT 0, " +
                "fdate TEXT DEFAULT '', " +
                "fdateTimeStamp TEXT DEFAULT '0', " +
                "synced TEXT)";
        db.execSQL(tableFolderList);

        // ndescription is NOT NULL, so inserting a note without a description makes insert return
        // -1.
        String tableNotes = "CREATE TABLE IF NOT EXISTS Notes_details" +
                "(nlocal_id INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL, " +
                "nserver_id INTEGER DEFAULT 0, " +
                "flocal_id INTEGER, " +
                "ntitle TEXT, " +
                "ndescription TEXT NOT NULL, " +
                "ndate TEXT, " +
                "ndateTimeStamp TEXT, " +
                "ntext_size TEXT, " +
                "ntext_style TEXT, " +
                "ntext_color TEXT, " +
                "synced TEXT," +
                "locked INTEGER, " +
                "note_tags TEXT DEFAULT '', " +
                "note_reminder TEXT DEFAULT '', " +
                "note_type TEXT DEFAULT 'text', " +
                "note_images TEXT DEFAULT '', " +
                "note_images_deleted TEXT DEFAULT '', " +
                "note_isnewimagepresent TEXT DEFAULT '0', " +
                "note_alarm_count TEXT DEFAULT '0', " +
                "note_alarm_ids TEXT DEFAULT '')";
        db.execSQL(tableNotes);

        // Notes_settings has no key and is read and updated as a single row. updateSettings and
        // updateSettingsSyncOptions use no where clause, so they change every row present.
        String tableSettings = "CREATE TABLE IF NOT EXISTS Notes_settings" +
                "(mobile_no TEXT NOT NULL , " +
                "email_add TEXT NOT NULL , " +
                "password TEXT, " +
                "time_stamp TEXT DEFAULT 0, " +
                "syncon_notesave TEXT  DEFAULT '1', " +
                "syncon_network TEXT  DEFAULT '1')";
        db.execSQL(tableSettings);

        // The two Deleted_* tables hold only server IDs. A row is meaningful only for items that
        // already reached the server.
        String tableDeletedNote = "CREATE TABLE IF NOT EXISTS Deleted_Note_Id" +
                "(nserver_id INTEGER)";
        db.execSQL(tableDeletedNote);

        String tableDeletedFolder = "CREATE TABLE IF NOT EXISTS Deleted_Folder_Id" +
                "(fserver_id INTEGER)";
        db.execSQL(tableDeletedFolder);

        String tableTag = "CREATE TABLE IF NOT EXISTS Tag_details" +
                "(tag_local_id INTEGER PRIMARY KEY AUTOINCREMENT  NOT NULL," +
                "tag_name TEXT)";
        db.execSQL(tableTag);

        String tableReminder = "CREATE TABLE IF NOT EXISTS Reminder_Details" +
                "(noteId TEXT," +
                "noteServerId TEXT, " +
                "noteType TEXT, " +
                "noteFolderId TEXT, " +
                "noteFolderName TEXT, " +
                "noteTags TEXT, " +
                "noteReminder TEXT, " +
                "noteReminderId TEXT)";
        db.execSQL(tableReminder);

        // Local note IDs are stored as TEXT in NoteShortcut and Reminder_Details. Lookups on these
        // tables bind the ID as a string.
        String tableShortcut = "CREATE TABLE IF NOT EXISTS NoteShortcut(noteId TEXT,noteType TEXT, noteFolderId TEXT, noteTitle TEXT)";
        db.execSQL(tableShortcut);

        // add the folder date columns if they are missing
        boolean folderDateExists = columnExists(db, "Folder_list", "fdate");
        boolean folderDateTimeStampExists = columnExists(db, "Folder_list", "fdateTimeStamp");

        // These folder-date checks run on every upgrade and on dropAllTables, regardless of
        // version, so an older Folder_list that lacks the columns always gains them. When a column
        // already exists, nothing happens.
        if (!folderDateExists) {
            String folderDate = "ALTER TABLE Folder_list ADD COLUMN fdate TEXT DEFAULT '';";
            db.execSQL(folderDate);
        }

        if (!folderDateTimeStampExists) {
            String folderDateTimeStamp = "ALTER TABLE Folder_list ADD COLUMN fdateTimeStamp TEXT DEFAULT '';";
            db.execSQL(folderDateTimeStamp);
        }

        /* update table structure only if old version is 3 or 2 */
        if (db.getVersion() == 3 || db.getVersion() == 2) {
            // Check if columns exist
            boolean noteReminderExists = columnExists(db, "Notes_details", "note_reminder");
            boolean noteTypeExists = columnExists(db, "Notes_details", "note_type");
            boolean noteImagesExists = columnExists(db, "Notes_details", "note_images");
            boolean noteImagesDeletedExists = columnExists(db, "Notes_details", "note_images_deleted");
            boolean noteAlarmCountExists = columnExists(db, "Notes_details", "note_alarm_count");
            boolean noteIsNewImagePresentExists = columnExists(db, "Notes_details", "note_isnewimagepresent");
            boolean noteAlarmIdsExists = columnExists(db, "Notes_details", "note_alarm_ids");

            // Version 3 block: each ALTER runs only when its column is missing. The same onUpgrade
            // call can therefore be repeated without "duplicate column" errors. The defaults match
            // the ones used in the CREATE statement for Notes_details.
            if (!noteReminderExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_reminder TEXT DEFAULT '';";
                db.execSQL(noteColNew);
            }

            if (!noteTypeExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_type TEXT DEFAULT 'text';";
                db.execSQL(noteColNew);
            }

            if (!noteImagesExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_images TEXT DEFAULT '';";
                db.execSQL(noteColNew);
            }

            if (!noteImagesDeletedExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_images_deleted TEXT DEFAULT '';";
                db.execSQL(noteColNew);
            }

            if (!noteAlarmCountExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_alarm_count TEXT DEFAULT '0';";
                db.execSQL(noteColNew);
            }

            if (!noteIsNewImagePresentExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_isnewimagepresent TEXT DEFAULT '0';";
                db.execSQL(noteColNew);
            }

            if (!noteAlarmIdsExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_alarm_ids TEXT DEFAULT '';";
                db.execSQL(noteColNew);
            }
        }

        /* update table structure only if old version is 2 */
        if (db.getVersion() == 2) {
            // Check if columns exist
            boolean ntitleExists = columnExists(db, "Notes_details", "ntitle");
            boolean lockedExists = columnExists(db, "Notes_details", "locked");
            boolean noteTagsExists = columnExists(db, "Notes_details", "note_tags");
            boolean ndateTimeStampExists = columnExists(db, "Notes_details", "ndateTimeStamp");
            boolean syncOnNoteSaveExists = columnExists(db, "Notes_settings", "syncon_notesave");
            boolean syncOnNetworkExists = columnExists(db, "Notes_settings", "syncon_network");

            // Version 2 block: it adds the title, lock, tag and timestamp columns to Notes_details
            // and the two sync options to Notes_settings. The version 3 additions run in the block
            // above, which also accepts getVersion() == 2.
            if (!ntitleExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN ntitle TEXT;";
                db.execSQL(noteColNew);
            }

            if (!lockedExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN locked INTEGER DEFAULT 0;";
                db.execSQL(noteColNew);
            }

            if (!noteTagsExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN note_tags TEXT DEFAULT '';";
                db.execSQL(noteColNew);
            }

            if (!ndateTimeStampExists) {
                String noteColNew = "ALTER TABLE Notes_details ADD COLUMN ndateTimeStamp TEXT;";
                db.execSQL(noteColNew);
            }

            if (!syncOnNoteSaveExists) {
                String settingsColNew = "ALTER TABLE Notes_settings ADD COLUMN syncon_notesave DEFAULT '1';";
                db.execSQL(settingsColNew);
            }

            if (!syncOnNetworkExists) {
                String settingsColNew = "ALTER TABLE Notes_settings ADD COLUMN syncon_network  DEFAULT '1';";
                db.execSQL(settingsColNew);
            }
        }

        /* update from DB version 1 */
        if (db.getVersion() == 1) {
            // Upgrading from version 1 sets the text color of every existing note to 'white',
            // overwriting whatever each row held before.
            String updateNoteColor = "UPDATE Notes_details SET ntext_color = 'white'";
            db.execSQL(updateNoteColor);
        }
    }

    /**
     * Returns false both when the column is missing and when the query fails, for example because
     * the table itself does not exist. The failure is only logged.
     */
    private boolean columnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows but still exposes the table's column names, which is all
            // getColumnIndex needs. Table names are concatenated into the SQL, so only fixed table
            // names may be passed.
            String strQuery = "SELECT * FROM " + tableName + " LIMIT 0";
            cursor = db.rawQuery(strQuery, null);
            int i = cursor.getColumnIndex(columnName);
            if (i != -1)
                exists = true;
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " existsColumnInTable", e.toString());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " existsColumnInTable", e.toString());
            }
        }
        return exists;
    }

    /**
     * Insert the default 'All' folder into DB table.
     *
     * @param folderDate          current date
     * @param folderDateTimeStamp folder creation timestamp
     */
    public void insertDefaultFolder(String folderDate, String folderDateTimeStamp) {
        ContentValues values = new ContentValues();
        values.put("locked", 0);
        values.put("f_name", "All");
        values.put("fserver_id", 0);
        // The new folder starts with synced 'add' and server ID 0, so it is treated as not yet
        // uploaded.
        values.put("synced", "add");
        values.put("fdate", folderDate);
        values.put("fdateTimeStamp", folderDateTimeStamp);
        db.insert("Folder_list", null, values);
    }

    /**
     * Insert folder data into folder table.
     *
     * @param folderData PojoDatabaseFolderData object containing folder details
     */
    public void insertFolder(PojoDatabaseFolderData folderData) {
        ContentValues values = new ContentValues();
        values.put("locked", folderData.getFolderLockedState());
        values.put("f_name", folderData.getFolderName());
        values.put("fserver_id", folderData.getFolderServerId());
        values.put("synced", folderData.getFolderSyncedState());
        values.put("fdate", folderData.getFolderDate());
        values.put("fdateTimeStamp", folderData.getFolderDateTimestamp());
        db.insert("Folder_list", null, values);
    }

    /**
     * Drop all tables except the shortcut table, then recreate them.
     */
    public void dropAllTables() {
        // DROP TABLE has no IF EXISTS. Each of these tables must exist, otherwise execSQL throws
        // and the tables dropped before it stay dropped without being recreated.
        db.execSQL("DROP TABLE Folder_list");
        db.execSQL("DROP TABLE Notes_details");
        db.execSQL("DROP TABLE Notes_settings");
        db.execSQL("DROP TABLE Deleted_Note_Id");
        db.execSQL("DROP TABLE Deleted_Folder_Id");
        db.execSQL("DROP TABLE Tag_details");
        db.execSQL("DROP TABLE Reminder_Details");
        // The version arguments are ignored here too. Outside the helper, db.getVersion() already
        // returns DB_VERSION, so only the CREATE TABLE statements and the folder-date column
        // checks take effect. The tables come back with the full current schema. NoteShortcut is
        // not dropped above, and CREATE TABLE IF NOT EXISTS leaves it and its rows untouched.
        onUpgrade(db, 2, 3);
    }

    /**
     * Insert a deleted folder's server ID into DB table.
     *
     * @param fserver_id The SERVER FOLDER ID of the folder.
     */
    public void insertDeletedFolderId(int fserver_id) {
        ContentValues values = new ContentValues();
        values.put("fserver_id", fserver_id);
        db.insert("Deleted_Folder_Id", null, values);
    }

    /**
     * Insert a deleted note's server ID into DB table.
     *
     * @param nserver_id The SERVER NOTE ID of the note.
     */
    public void insertDeletedNoteId(int nserver_id) {
        ContentValues values = new ContentValues();
        values.put("nserver_id", nserver_id);
        db.insert("Deleted_Note_Id", null, values);
    }

    /**
     * Clear all tags and deleted note and folder IDs
     */
    public void clearDeletedAndTags() {
        // Clear notes
        db.delete("Deleted_Note_Id", null, null);
        // Clear folders
        db.delete("Deleted_Folder_Id", null, null);
        // Clear tags
        db.delete("Tag_details", null, null);
        // Reset autoincrement
        db.execSQL("UPDATE SQLITE_SEQUENCE SET seq = 0 WHERE name = 'Tag_details'");
    }

    /**
     * Insert the default settings row into DB table.
     */
    public void insertDefaultSettings() {
        // mobile_no and email_add are declared NOT NULL, so this row must bind a non-null string
        // for both. updateSettings later overwrites them only with non-empty values.
        SQLiteStatement statement = db.compileStatement("INSERT INTO Notes_settings" +
                "(mobile_no, email_add, password, time_stamp, syncon_notesave, syncon_network) " +
                "values (?,?,?,?,?,?)");
        statement.bindString(1, "mobile_no");
        statement.bindString(2, "email_add");
        statement.bindString(3, "");
        // time_stamp is bound as "" here, so the column default of 0 is not what a new settings
        // row holds.
        statement.bindString(4, "");
        statement.bindString(5, "1");
        statement.bindString(6, "1");
        statement.executeInsert();
    }

    /**
     * Update predefined set of settings (mobile no, email ID, password, timestamp). Empty values are left unchanged.
     *
     * @param mobileNo  Mobile number
     * @param emailAdd  Email ID
     * @param password  Password
     * @param timeStamp Timestamp
     * @return long integer value of the update query
     */
    public long updateSettings(String mobileNo, String emailAdd, String password,
                               String timeStamp) {
        // Each argument must be non-null, since length() is called on it. If all four are empty,
        // values stays empty and SQLiteDatabase.update throws IllegalArgumentException. An empty
        // string therefore cannot be used to clear a field.
        ContentValues values = new ContentValues();
        if (mobileNo.length() > 0)
            values.put("mobile_no", mobileNo);
        if (emailAdd.length() > 0)
            values.put("email_add", emailAdd);
        if (password.length() > 0)
            values.put("password", password);
        if (timeStamp.length() > 0)
            values.put("time_stamp", timeStamp);
        // No where clause: every settings row is updated. The returned value is the number of rows
        // changed.
        return db.update("Notes_settings", values, null, null);
    }

    /**
     * Update the sync-on-save and sync-on-network options
     *
     * @param syncOnSaveSuccess value for the sync-on-save option
     * @param syncOnSmsAvail    value for the sync-on-network option
     */
    public void updateSettingsSyncOptions(String syncOnSaveSuccess, String syncOnSmsAvail) {
        ContentValues values = new ContentValues();
        values.put("syncon_notesave", syncOnSaveSuccess);
        values.put("syncon_network", syncOnSmsAvail);
        db.update("Notes_settings", values, null, null);
    }

    /**
     * Query the settings table.
     *
     * @return PojoSettings object containing the settings, or null if there are none
     */
    public PojoSettings getSettings() {
        Cursor c = null;
        PojoSettings settingsDetail = null;
        try {
            // Only the first row is read. The method returns null when the table is empty or the
            // query fails.
            c = db.rawQuery("SELECT * from Notes_settings", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    settingsDetail = new PojoSettings();
                    c.moveToFirst();
                    settingsDetail.setMobile_no(c.getString(c.getColumnIndex("mobile_no")));
                    settingsDetail.setEmail_add(c.getString(c.getColumnIndex("email_add")));
                    settingsDetail.setPassword(c.getString(c.getColumnIndex("password")));
                    settingsDetail.setTime_stamp(c.getString(c.getColumnIndex("time_stamp")));
                    settingsDetail.setSyncon_notesave(c.getString(c.getColumnIndex("syncon_notesave")));
                    settingsDetail.setSyncon_network(c.getString(c.getColumnIndex("syncon_network")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getSettings", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getSettings", e.toString());
            }
        }
        return settingsDetail;
    }

    /**
     * Query DB table for particular folder on basis of local ID.
     *
     * @return PojoFolderDetail object containing all folder data (in order)
     */
    public PojoFolderDetail getFolderDetail(int flocal_id) {
        Cursor c = null;
        PojoFolderDetail folderDetail = null;
        try {
            // The integer ID is written as a quoted text literal. The column has INTEGER affinity,
            // so SQLite converts the text before comparing and '5' still matches 5.
            c = db.rawQuery("SELECT * from Folder_list WHERE flocal_id='" + flocal_id + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    folderDetail = new PojoFolderDetail();
                    c.moveToFirst();
                    folderDetail.setFlocal_id(c.getInt(c.getColumnIndex("flocal_id")));
                    folderDetail.setFserver_id(c.getInt(c.getColumnIndex("fserver_id")));
                    folderDetail.setLocked(c.getInt(c.getColumnIndex("locked")));
                    folderDetail.setF_name(c.getString(c.getColumnIndex("f_name")));
                    folderDetail.setSynced(c.getString(c.getColumnIndex("synced")));
                    folderDetail.setFolderDate(c.getString(c.getColumnIndex("fdate")));
                    folderDetail.setFolderDateTimestamp(c.getString(c.getColumnIndex("fdateTimeStamp")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getFolderDetailFromLocalId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getFolderDetailFromLocalId", e.toString());
            }
        }
        return folderDetail;
    }

    /**
     * Count the number of notes in the user's specific folder.
     *
     * @param flocal_id local folder ID
     * @return the number of notes in the folder
     */
    public int countNotesInFolder(int flocal_id) {
        Cursor c = null;
        int notesCount = 0;
        try {
            // COUNT always yields exactly one row, so the getCount check only guards against a
            // failed query.
            c = db.rawQuery("SELECT COUNT(nlocal_id) from Notes_details WHERE flocal_id='" + flocal_id + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    notesCount = (c.getInt(0));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteCountinFolder", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteCountinFolder", e.toString());
            }
        }
        return notesCount;
    }

    /**
     * Count the number of unsynced notes in the user's specific folder. These are notes with synced fields 'add' or 'toupdate'
     *
     * @param flocal_id local folder ID
     * @return the number of unsynced notes in the folder
     */
    public int countUnsyncedNotesInFolder(int flocal_id) {
        Cursor cursorNoteCount = null;
        int nl = 0;
        try {
            // 'toupdate' and 'add' are the only sync states counted as unsynced. Rows with any
            // other value, including NULL, are not counted.
            cursorNoteCount = db.rawQuery("SELECT COUNT(nlocal_id) from Notes_details WHERE flocal_id='" + flocal_id + "' AND synced IN ('toupdate','add')", null);
            if (cursorNoteCount != null) {
                if (cursorNoteCount.getCount() > 0) {
                    cursorNoteCount.moveToFirst();
                    nl = (cursorNoteCount.getInt(0));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getUnSyncedNoteCountinFolder", e.toString());
        } finally {
            try {
                if (cursorNoteCount != null) {
                    cursorNoteCount.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getUnSyncedNoteCountinFolder", e.toString());
            }
        }
        return nl;
    }

    /**
     * Query DB table for all notes in the user's specific folder on basis of local ID. Push all details into ArrayList of PojoNoteDetail objects.
     *
     * @param flocal_id local folder ID
     * @param sortBy    sort by "recent" or "title"
     * @return ArrayList of notes in the folder
     */
    public ArrayList<PojoNoteDetail> getNotesInFolder(int flocal_id, String sortBy) {
        Cursor c = null;
        ArrayList<PojoNoteDetail> notes = new ArrayList<>();
        try {
            // sortBy must be "recent" or "title", ignoring case. Any other value leaves the cursor
            // null and returns an empty list. A null sortBy throws NullPointerException, which is
            // caught and logged, so an empty list is returned.
            if (sortBy.equalsIgnoreCase("recent")) {
                // ndateTimeStamp is TEXT, so ORDER BY compares strings. The order follows time
                // only while all stored timestamps have the same length and format.
                c = db.rawQuery("SELECT * from Notes_details WHERE flocal_id='" + flocal_id + "' ORDER BY ndateTimeStamp DESC", null);
            } else if (sortBy.equalsIgnoreCase("title")) {
                c = db.rawQuery("SELECT * from Notes_details WHERE flocal_id='" + flocal_id + "' ORDER BY ntitle COLLATE NOCASE", null);
            }
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // note_isnewimagepresent and note_alarm_ids are not copied into the note
                    // objects. The same holds for the other note readers in this class.
                    for (int i = 0; i < c.getCount(); i++) {
                        PojoNoteDetail note = new PojoNoteDetail();
                        note.setNlocal_id(c.getInt(c.getColumnIndex("nlocal_id")));
                        note.setNserver_id(c.getInt(c.getColumnIndex("nserver_id")));
                        note.setFlocal_id(c.getInt(c.getColumnIndex("flocal_id")));
                        note.setNtitle(c.getString(c.getColumnIndex("ntitle")));
                        note.setNdescription(c.getString(c.getColumnIndex("ndescription")));
                        note.setNdate(c.getString(c.getColumnIndex("ndate")));
                        note.setNtext_size(c.getString(c.getColumnIndex("ntext_size")));
                        note.setNtext_color(c.getString(c.getColumnIndex("ntext_color")));
                        note.setSynced(c.getString(c.getColumnIndex("synced")));
                        note.setLocked(c.getInt(c.getColumnIndex("locked")));
                        note.setNote_tags(c.getString(c.getColumnIndex("note_tags")));
                        note.setNdatetimestamp(c.getString(c.getColumnIndex("ndateTimeStamp")));
                        note.setNote_reminder(c.getString(c.getColumnIndex("note_reminder")));
                        note.setNote_type(c.getString(c.getColumnIndex("note_type")));
                        note.setNote_images(c.getString(c.getColumnIndex("note_images")));
                        note.setNote_images_deleted(c.getString(c.getColumnIndex("note_images_deleted")));
                        note.setNote_reminder_count(c.getString(c.getColumnIndex("note_alarm_count")));

                        notes.add(note);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNotes", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNotes", e.toString());
            }
        }
        return notes;
    }

    /**
     * Query DB table for all notes across all folders.
     *
     * @return ArrayList of notes
     */
    public ArrayList<PojoNoteDetail> getAllNotes() {
        Cursor c = null;
        ArrayList<PojoNoteDetail> notes = new ArrayList<>();
        try {
            // There is no ORDER BY, so the list comes back in whatever order SQLite returns the
            // rows.
            c = db.rawQuery("SELECT * from Notes_details", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        PojoNoteDetail note = new PojoNoteDetail();
                        note.setNlocal_id(c.getInt(c.getColumnIndex("nlocal_id")));
                        note.setNserver_id(c.getInt(c.getColumnIndex("nserver_id")));
                        note.setFlocal_id(c.getInt(c.getColumnIndex("flocal_id")));
                        note.setNtitle(c.getString(c.getColumnIndex("ntitle")));
                        note.setNdescription(c.getString(c.getColumnIndex("ndescription")));
                        note.setNdate(c.getString(c.getColumnIndex("ndate")));
                        note.setNtext_size(c.getString(c.getColumnIndex("ntext_size")));
                        note.setNtext_color(c.getString(c.getColumnIndex("ntext_color")));
                        note.setSynced(c.getString(c.getColumnIndex("synced")));
                        note.setLocked(c.getInt(c.getColumnIndex("locked")));
                        note.setNote_tags(c.getString(c.getColumnIndex("note_tags")));
                        note.setNote_reminder(c.getString(c.getColumnIndex("note_reminder")));
                        note.setNote_type(c.getString(c.getColumnIndex("note_type")));
                        note.setNote_images(c.getString(c.getColumnIndex("note_images")));
                        note.setNdatetimestamp(c.getString(c.getColumnIndex("ndateTimeStamp")));
                        note.setNote_images_deleted(c.getString(c.getColumnIndex("note_images_deleted")));
                        note.setNote_reminder_count(c.getString(c.getColumnIndex("note_alarm_count")));

                        notes.add(note);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNotesSync", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNotesSync", e.toString());
            }
        }
        return notes;
    }

    /**
     * Find out whether a specific tag is in the note. Parses note tags and tries to find exact matches for query string
     *
     * @param nlocal_id The local note ID
     * @param tag       The tag string to search occurence for
     * @return 0 if no match, 1 otherwise
     */
    private int isTagInNote(int nlocal_id, String tag) {
        Cursor c = null;
        int count = 0;
        ArrayList<String> lstTags;
        String tagString = "";
        try {
            // nlocal_id is the primary key, so at most one row is returned and the ORDER BY has no
            // effect.
            c = db.rawQuery("SELECT note_tags from Notes_details WHERE nlocal_id='" + nlocal_id + "' ORDER BY ndateTimeStamp DESC", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    tagString = c.getString(c.getColumnIndex("note_tags"));
                }
            }
            // A null note_tags makes length() throw. The exception is caught, so the method
            // returns 0 for that note.
            if (tagString.length() > 0) {
                lstTags = new ArrayList<>(Arrays.asList(tagString.split(",")));
                if (lstTags.size() > 0) {
                    for (int i = 0; i < lstTags.size(); i++) {
                        // Stored tags keep single quotes as typed. Each one is doubled here so it
                        // can be compared with the caller's tag, which is expected with quotes
                        // already doubled as in an SQL literal. For example, a stored "it's"
                        // becomes "it''s" and matches a tag argument of "it''s".
                        if(lstTags.get(i).contains("'")){
                            lstTags.set(i, lstTags.get(i).replace("'", "''"));
                        }
                    }

                    // The comparison is exact and case-sensitive on whole comma-separated entries.
                    // It returns 1 even when the tag appears more than once in the note.
                    if(lstTags.contains(tag))
                        count = 1;
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteCountforTagCounter", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteCountforTagCounter", e.toString());
            }
        }
        return count;
    }

    /**
     * Find out how many notes have a specific tag. Parses note tags for each note and tries to find exact matches for query string
     *
     * @param tag The tag string to search occurence for
     * @return 0 if no match, otherwise the number of notes for the tag
     */
    public int countNotesForTag(String tag) {
        Cursor cursor = null;
        int notesCount = 0;
        try {
            // LIKE is only a coarse prefilter. It matches substrings, so "work" also hits
            // "homework". It ignores ASCII case, and % or _ inside the tag act as wildcards.
            // isTagInNote then confirms an exact, case-sensitive match per row. literalValue turns
            // the caller's doubled quotes back into single ones, because the bound parameter is
            // matched against the raw stored text.
            cursor = db.rawQuery("SELECT nlocal_id from Notes_details WHERE note_tags LIKE ?", new String[]{"%" + literalValue(tag) + "%"});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    for (int i = 0; i < cursor.getCount(); i++) {
                        // One extra query per candidate row. The total is the number of notes
                        // whose tag list contains the tag exactly, never more than the LIKE row
                        // count.
                        int result = isTagInNote(cursor.getInt(0), tag);
                        notesCount += result;
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteCountforTag", e.toString());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteCountforTag", e.toString());
            }
        }
        return notesCount;
    }

    /**
     * Query DB table for all notes containing a selected tag. Push all details into ArrayList of PojoNoteDetail objects.
     * Notes without any tags are included as well.
     *
     * @param tag    the note tag string
     * @param sortBy sort by "recent" or "title"
     * @return ArrayList of notes with the selected tag
     */
    public ArrayList<PojoNoteDetail> getNotesForTag(String tag, String sortBy) {
        Cursor c = null;
        ArrayList<PojoNoteDetail> notes = new ArrayList<>();
        try {
            if (sortBy.equalsIgnoreCase("recent")) {
                // As in getNotesInFolder, a sortBy other than "recent" or "title" returns an empty
                // list.
                c = db.rawQuery("SELECT * from Notes_details WHERE note_tags LIKE ? ORDER BY ndateTimeStamp DESC", new String[]{"%" + literalValue(tag) + "%"});
            } else if (sortBy.equalsIgnoreCase("title")) {
                c = db.rawQuery("SELECT * from Notes_details WHERE note_tags LIKE ? ORDER BY ntitle COLLATE NOCASE", new String[]{"%" + literalValue(tag) + "%"});
            }
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        String tagString = c.getString(c.getColumnIndex("note_tags"));
                        // Rows whose note_tags is "" skip the exact-match check and are kept. When
                        // LIKE lets such a row through, it is added to the result, as the method
                        // comment says.
                        if (tagString.length() > 0) {
                            ArrayList<String> lstTags = new ArrayList<>(Arrays.asList(tagString.split(",")));
                            for (int y = 0; y < lstTags.size(); y++) {
                                if (lstTags.get(y).contains("'"))
                                    lstTags.set(y,lstTags.get(y).replace("'","''"));
                            }
                            // The exact match runs on the whole comma-split entry. Spaces are not
                            // trimmed, so " b" and "b" are different tags.
                            if (!lstTags.contains(tag)) {
                                c.moveToNext();
                                continue;
                            }
                        }
                        PojoNoteDetail note = new PojoNoteDetail();
                        note.setNlocal_id(c.getInt(c.getColumnIndex("nlocal_id")));
                        note.setNserver_id(c.getInt(c.getColumnIndex("nserver_id")));
                        note.setFlocal_id(c.getInt(c.getColumnIndex("flocal_id")));
                        note.setNtitle(c.getString(c.getColumnIndex("ntitle")));
                        note.setNdescription(c.getString(c.getColumnIndex("ndescription")));
                        note.setNdate(c.getString(c.getColumnIndex("ndate")));
                        note.setNtext_size(c.getString(c.getColumnIndex("ntext_size")));
                        note.setNtext_color(c.getString(c.getColumnIndex("ntext_color")));
                        note.setSynced(c.getString(c.getColumnIndex("synced")));
                        note.setLocked(c.getInt(c.getColumnIndex("locked")));
                        note.setNote_tags(c.getString(c.getColumnIndex("note_tags")));
                        note.setNote_reminder(c.getString(c.getColumnIndex("note_reminder")));
                        note.setNote_type(c.getString(c.getColumnIndex("note_type")));
                        note.setNote_images(c.getString(c.getColumnIndex("note_images")));
                        note.setNdatetimestamp(c.getString(c.getColumnIndex("ndateTimeStamp")));
                        note.setNote_images_deleted(c.getString(c.getColumnIndex("note_images_deleted")));
                        note.setNote_reminder_count(c.getString(c.getColumnIndex("note_alarm_count")));

                        notes.add(note);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteforTag", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteforTag", e.toString());
            }
        }
        return notes;
    }

    /**
     * Delete a specific tag from all notes containing it.
     *
     * @param currentTag       the tag string
     * @param noteDate         Note date
     * @param noteDateTimeStamp Note timestamp
     */
    public void deleteTagFromNotes(String currentTag, String noteDate, String noteDateTimeStamp) {
        Cursor cursor = null;
        // All notes are loaded before the loop, so updates made inside it do not change the list
        // being iterated.
        ArrayList<PojoNoteDetail> lstNotes = getAllNotes();
        try {
            cursor = db.rawQuery("SELECT note_tags from Notes_details WHERE note_tags LIKE ?", new String[]{"%" + literalValue(currentTag) + "%"});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The loop walks every note returned by getAllNotes, not the rows of the LIKE
                    // cursor. The cursor only decides whether the loop runs at all: when no
                    // note_tags text contains the tag, nothing is rewritten.
                    for (int i = 0; i < lstNotes.size(); i++) {
                        ArrayList<String> lstTags;
                        if (lstNotes.get(i).getNote_tags().length() > 0) {
                            lstTags = new ArrayList<>(Arrays.asList(lstNotes.get(i).getNote_tags().split(",")));
                            if (lstTags.size() > 0) {
                                for (int y = 0; y < lstTags.size(); y++) {
                                    String tagVal = lstTags.get(y);
                                    if(lstTags.get(y).contains("'")){
                                        tagVal = lstTags.get(y).replace("'", "''");
                                    }
                                    // tagVal is a doubled-quote copy used only for the comparison.
                                    // The remaining entries in lstTags keep their stored
                                    // single-quote form, so the rewritten note_tags string stays
                                    // in the stored format.
                                    if (tagVal.equals(currentTag)) {
                                        // Only the first matching entry per note is removed, then
                                        // the break leaves the inner loop. Re-joining after remove
                                        // is safe because the list is not iterated again. For
                                        // example, "a,b,c" with tag "b" becomes "a,c", and a note
                                        // whose only tag is removed gets "".
                                        lstTags.remove(y);
                                        String tagString = "";
                                        if (lstTags.size() > 0) {
                                            // The tags are re-joined with commas and the trailing
                                            // comma is cut below. For example, ["a","c"] gives
                                            // "a,c," and then "a,c".
                                            for (int x = 0; x < lstTags.size(); x++) {
                                                tagString += lstTags.get(x) + ",";
                                            }
                                        }
                                        if (tagString.length() > 0)
                                            tagString = tagString.substring(0, tagString.length() - 1);
                                        // A note that has never received a server ID (nserver_id
                                        // 0) must still be sent as new, so it stays 'add'. Any
                                        // note already known to the server is marked 'toupdate' so
                                        // the tag change is pushed.
                                        String noteSync = "add";
                                        if (lstNotes.get(i).getNserver_id() > 0)
                                            noteSync = "toupdate";
                                        updateNoteTagsAfterDelete(lstNotes.get(i).getNlocal_id(), tagString, noteDate, noteDateTimeStamp, noteSync);

                                        /** Update the values of the corresponding folder's time field */
                                        int folderId = MyApplication.getDatabase().getNoteFolderId(lstNotes.get(i).getNlocal_id());
                                        // The folder update goes through the application-wide
                                        // database instance from MyApplication, not necessarily
                                        // this object. getNoteFolderId returns 1 when the note row
                                        // is missing, so that folder's date would be touched
                                        // instead.
                                        touchFolderDate(folderId);

                                        break;
                                    }
                                }
                            }
                        }
                        cursor.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " deleteNoteAllocatedTag", e.toString());
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " deleteNoteAllocatedTag", e.toString());
            }
        }
    }

    /**
     * Add a tag to db table
     *
     * @param noteTag the tag string
     */
    public void insertTag(String noteTag) {
        // Tag_details has no uniqueness constraint, so inserting an existing name adds a second
        // row.
        SQLiteStatement statement = db.compileStatement("INSERT INTO Tag_details(tag_name) values (?)");
        statement.bindString(1, noteTag);
        statement.executeInsert();
    }

    /**
     * Add a note to db table.
     *
     * @param note PojoDatabaseNoteData object containing details of the note.
     * @return the long int result of the insert statement
     */
    public long saveNote(PojoDatabaseNoteData note) {
        ContentValues values = new ContentValues();
        values.put("flocal_id", note.getFolderLocalId());
        values.put("nserver_id", note.getNoteServerId());
        values.put("ntitle", note.getNoteTitle());
        values.put("ndescription", note.getNoteDescription());
        values.put("ndate", note.getNoteDate());
        values.put("ntext_size", note.getNoteTextSize());
        values.put("ntext_color", note.getNoteTextColor());
        values.put("synced", note.getNoteSyncedState());
        values.put("locked", note.getNoteLockedState());
        values.put("note_tags", note.getNoteTags());
        values.put("ndateTimeStamp", note.getNoteDateTimeStamp());
        values.put("note_reminder", note.getNoteReminder());
        values.put("note_type", note.getNoteType());
        values.put("note_images", note.getNoteImages());
        values.put("note_images_deleted", note.getNoteImagesDeleted());
        // Every new note starts with an alarm count of "0", whatever the input object holds.
        // note_alarm_ids is left to its column default of ''.
        values.put("note_alarm_count", "0");
        values.put("note_isnewimagepresent", note.getIsNewImagePresent());

        // SQLiteDatabase.insert already reports SQL errors as -1. The try only covers exceptions
        // it lets through, and those also give -1. On success the result is the new row ID.
        long result = -1;
        try {
            result = db.insert("Notes_details", null, values);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " saveNote", e.toString());
        }
        return result;
    }

    /**
     * Update a note from db table, optionally including its sync state.
     *
     * @param note            PojoDatabaseNoteData object containing details of the note.
     * @param updateSyncField also update the synced column if true
     * @return the long int result of the update statement
     */
    public long updateNoteWithSyncFlag(PojoDatabaseNoteData note, boolean updateSyncField) {
        ContentValues values = new ContentValues();
        // The row is matched by the folder it is in now (getFolderLocalId, in the where clause
        // below) and written with getFolderLocalIdNew. Passing different values therefore moves
        // the note to another folder.
        values.put("flocal_id", note.getFolderLocalIdNew());
        values.put("nserver_id", note.getNoteServerId());
        values.put("ndescription", note.getNoteDescription());
        values.put("ndate", note.getNoteDate());
        values.put("ntext_size", note.getNoteTextSize());
        values.put("ntitle", note.getNoteTitle());
        values.put("ntext_color", note.getNoteTextColor());
        values.put("locked", note.getNoteLockedState());
        values.put("note_tags", note.getNoteTags());
        values.put("ndateTimeStamp", note.getNoteDateTimeStamp());
        values.put("note_reminder", note.getNoteReminder());
        values.put("note_type", note.getNoteType());
        values.put("note_images", note.getNoteImages());
        values.put("note_images_deleted", note.getNoteImagesDeleted());
        values.put("note_isnewimagepresent", note.getIsNewImagePresent());
        // When updateSyncField is false, the stored sync state is left as it was, so the edit is
        // not flagged for sync by this call.
        if (updateSyncField)
            values.put("synced", note.getNoteSyncedState());

        long result = -1;
        try {
            // The update changes nothing and returns 0 unless the note currently sits in
            // getFolderLocalId(). The return value is the number of rows changed, or -1 when an
            // exception was logged.
            result = db.update("Notes_details", values, "flocal_id = '" + note.getFolderLocalId() + "'" + " AND nlocal_id = '" + note.getNoteLocalId() + "'", null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " saveNote", e.toString());
        }
        return result;
    }

    /**
     * Update the timestamp of a note
     *
     * @param note_s_id      local note ID
     * @param timestampValue timestamp in the proper format
     */
    public void updateNoteTimestamp(int note_s_id, String timestampValue) {
        ContentValues values = new ContentValues();
        values.put("ndateTimeStamp", timestampValue);
        // The note_s_id parameter is matched against nlocal_id, the local note ID.
        db.update("Notes_details", values, "nlocal_id = '" + note_s_id + "'", null);
    }

    /**
     * Update all folder data including server ID and sync state.
     *
     * @param obj PojoDatabaseFolderData object containing details of the folder.
     */
    public void updateFolderRecord(PojoDatabaseFolderData obj) {
        ContentValues values = new ContentValues();
        values.put("locked", obj.getFolderLockedState());
        values.put("f_name", obj.getFolderName());
        values.put("fserver_id", obj.getFolderServerId());
        values.put("synced", obj.getFolderSyncedState());
        values.put("fdate", obj.getFolderDate());
        values.put("fdateTimeStamp", obj.getFolderDateTimestamp());
        // The folder ID is concatenated unquoted. That is a plain integer comparison, since the ID
        // is an int.
        db.update("Folder_list", values, "flocal_id=" + obj.getFolderLocalId(), null);
    }

    /**
     * Update the sync state of a folder.
     *
     * @param folderSyncedState new sync state
     * @param folderLocalId     local folder ID
     */
    public void updateFolderSyncState(String folderSyncedState, int folderLocalId) {
        ContentValues values = new ContentValues();
        values.put("synced", folderSyncedState);
        db.update("Folder_list", values, "flocal_id=" + folderLocalId, null);
    }

    /**
     * Update only the date and timestamp of a folder.
     *
     * @param obj PojoDatabaseFolderData object containing details of the folder.
     */
    public void updateFolderDate(PojoDatabaseFolderData obj) {
        ContentValues values = new ContentValues();
        values.put("fdate", obj.getFolderDate());
        values.put("fdateTimeStamp", obj.getFolderDateTimestamp());
        db.update("Folder_list", values, "flocal_id=" + obj.getFolderLocalId(), null);
    }

    /**
     * Update the locked state, sync state, date and timestamp of a folder.
     *
     * @param obj PojoDatabaseFolderData object containing details of the folder.
     */
    public void updateFolderLockedState(PojoDatabaseFolderData obj) {
        ContentValues values = new ContentValues();
        values.put("locked", obj.getFolderLockedState());
        values.put("synced", obj.getFolderSyncedState());
        values.put("fdate", obj.getFolderDate());
        values.put("fdateTimeStamp", obj.getFolderDateTimestamp());
        db.update("Folder_list", values, "flocal_id=" + obj.getFolderLocalId(), null);
    }

    /**
     * Update folder data but preserve sync fields.
     *
     * @param obj PojoDatabaseFolderData object containing details of the folder.
     * @return the long int result of the update statement
     */
    public long editFolderKeepSync(PojoDatabaseFolderData obj) {
        ContentValues values = new ContentValues();
        values.put("locked", obj.getFolderLockedState());
        values.put("f_name", obj.getFolderName());
        values.put("fdate", obj.getFolderDate());
        values.put("fdateTimeStamp", obj.getFolderDateTimestamp());

        long result = -1;
        try {
            // This update leaves synced and fserver_id untouched. It returns the number of rows
            // changed, or -1 when an exception was logged.
            result = db.update("Folder_list", values, "flocal_id=" + obj.getFolderLocalId(), null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " editFolderWithoutChangingsyncState", e.toString());
        }
        return result;
    }

    /**
     * Set the date and timestamp of the given folder to the current time.
     *
     * @param localFolderId The local folder ID
     */
    private void touchFolderDate(int localFolderId) {
        // The text date and its timestamp are derived from the same instant and the same locale.
        // DateUtils must parse the exact pattern that getCurrentDateText produces.
        String folderDate = getCurrentDateText();
        PojoDatabaseFolderData folderObject = new PojoDatabaseFolderData();
        folderObject.setFolderLocalId(localFolderId);
        folderObject.setFolderDate(folderDate);
        // The device locale is used both here and in getCurrentDateText. If the locale changes
        // between the two calls, the parse may not match the formatted text.
        folderObject.setFolderDateTimestamp(DateUtils.dateToTimestamp(context.getResources().getConfiguration().locale, folderDate));
        // Only fdate and fdateTimeStamp change. The folder's sync state is left as it was.
        MyApplication.getDatabase().updateFolderDate(folderObject);
    }

    /**
     * Update folder data including sync state.
     *
     * @param obj PojoDatabaseFolderData object containing details of the folder.
     * @return the long int result of the update statement
     */
    public long editFolder(PojoDatabaseFolderData obj) {
        ContentValues values = new ContentValues();
        values.put("locked", obj.getFolderLockedState());
        values.put("f_name", obj.getFolderName());
        values.put("synced", obj.getFolderSyncedState());
        values.put("fdate", obj.getFolderDate());
        values.put("fdateTimeStamp", obj.getFolderDateTimestamp());

        long result = -1;
        try {
            result = db.update("Folder_list", values, "flocal_id=" + obj.getFolderLocalId(), null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " editFolder", e.toString());
        }
        return result;
    }

    /**
     * Update tag data (allocated to notes)
     *
     * @param nlocal_id    local note ID, used in where clause
     * @param tags         new data for tags column
     * @param noteDate     new data for date column
     * @param noteDateTime new data for date-time column
     * @param synced       new data for synced state
     */
    private void updateNoteTagsAfterDelete(int nlocal_id, String tags, String noteDate, String noteDateTime, String synced) {
        ContentValues values = new ContentValues();
        // note_tags, the note date and the sync state are all written in one update. An exception
        // is logged and otherwise ignored, so the caller cannot tell whether the row changed.
        values.put("note_tags", tags);
        values.put("ndateTimeStamp", noteDateTime);
        values.put("ndate", noteDate);
        values.put("synced", synced);
        try {
            db.update("Notes_details", values, "nlocal_id='" + nlocal_id + "'", null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " updateNoteTagafterDelete", e.toString());
        }
    }

    /**
     * Set a note reminder
     *
     * @param nlocal_id     Local note ID
     * @param reminderTime  The reminder time
     * @param alarmCount    Alarm count
     * @param noteSyncState Note's sync state
     * @param noteDate      Note's date string
     * @param strTime       Note's date-time
     */
    public void updateNoteReminder(int nlocal_id, String reminderTime, String alarmCount, String noteSyncState, String noteDate, String strTime) {
        ContentValues values = new ContentValues();
        values.put("note_reminder", reminderTime);
        // The alarm count is stored as text, in the form getNoteAlarmCount later parses.
        values.put("note_alarm_count", alarmCount);
        values.put("synced", noteSyncState);
        values.put("ndate", noteDate);
        values.put("ndateTimeStamp", strTime);
        try {
            db.update("Notes_details", values, "nlocal_id=" + nlocal_id, null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " updateNoteReminder", e.toString());
        }
    }

    /**
     * Remove the note reminder and update the note's sync state and date.
     *
     * @param nlocal_id     Local note ID
     * @param noteSyncState Note's sync state
     * @param noteDate      Date the operation is done
     * @param strTime       Date-time the operation is done
     */
    public void clearNoteReminder(int nlocal_id, String noteSyncState, String noteDate, String strTime) {
        ContentValues values = new ContentValues();
        // Clearing the reminder leaves note_alarm_count and note_alarm_ids as they were.
        values.put("note_reminder", "");
        values.put("synced", noteSyncState);
        values.put("ndate", noteDate);
        values.put("ndateTimeStamp", strTime);
        try {
            db.update("Notes_details", values, "nlocal_id=" + nlocal_id, null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " updateNoteReminderforRemoval", e.toString());
        }
    }

    /**
     * Remove the note reminder without changing the note's date or sync state
     *
     * @param nlocal_id Local note ID
     */
    public void clearNoteReminderWithoutDate(int nlocal_id) {
        ContentValues values = new ContentValues();
        // Only note_reminder is cleared. The sync state and dates stay unchanged, so this change
        // is not marked for sync.
        values.put("note_reminder", "");
        try {
            db.update("Notes_details", values, "nlocal_id=" + nlocal_id, null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " updateNoteReminderforRemovalWithoutDate", e.toString());
        }
    }

    /**
     * Update note alarm IDs
     *
     * @param nlocal_id Local note ID
     * @param alarmIds  Alarm IDs comma separated
     */
    public void updateNoteAlarmIds(int nlocal_id, String alarmIds) {
        ContentValues values = new ContentValues();
        values.put("note_alarm_ids", alarmIds);
        // Replaces the whole comma-separated ID list. Passing "" clears it.
        db.update("Notes_details", values, "nlocal_id='" + nlocal_id + "'", null);
    }

    /**
     * Get the ID of the "All" folder.
     *
     * @return local ID of the corresponding folder (1 if not found)
     */
    public int getAllFolderLocalId() {
        Cursor c = null;
        // Falls back to 1 when no folder is named 'All' or the query fails, so the caller always
        // gets an ID.
        int count = 1;
        try {
            // The match is on the literal name 'All'. If several folders have that name, the first
            // row returned wins.
            c = db.rawQuery("SELECT flocal_id from Folder_list WHERE f_name ='All'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    count = (c.getInt(c.getColumnIndex("flocal_id")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getAllFolderLocalId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getAllFolderLocalId", e.toString());
            }
        }
        return count;
    }

    /**
     * Query all folders and push data into ArrayList of PojoFolderDetail objects.
     *
     * @param sortOrder sort by title or time
     * @return ArrayList of folders
     */
    public ArrayList<PojoFolderDetail> getFolders(String sortOrder) {
        Cursor c = null;
        ArrayList<PojoFolderDetail> folders = new ArrayList<>();
        try {
            // sortOrder must be "recent" or "title", ignoring case. Any other value returns an
            // empty list. "recent" compares fdateTimeStamp as text.
            if (sortOrder.equalsIgnoreCase("recent")) {
                c = db.rawQuery("SELECT * from Folder_list ORDER BY fdateTimeStamp DESC", null);
            } else if (sortOrder.equalsIgnoreCase("title")) {
                c = db.rawQuery("SELECT * from Folder_list ORDER BY f_name COLLATE NOCASE", null);
            }
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        PojoFolderDetail folder = new PojoFolderDetail();
                        folder.setFlocal_id(c.getInt(c.getColumnIndex("flocal_id")));
                        folder.setFserver_id(c.getInt(c.getColumnIndex("fserver_id")));
                        folder.setLocked(c.getInt(c.getColumnIndex("locked")));
                        folder.setF_name(c.getString(c.getColumnIndex("f_name")));
                        folder.setSynced(c.getString(c.getColumnIndex("synced")));
                        folder.setFolderDate(c.getString(c.getColumnIndex("fdate")));
                        folder.setFolderDateTimestamp(c.getString(c.getColumnIndex("fdateTimeStamp")));
                        folders.add(folder);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getFolders", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getFolders", e.toString());
            }
        }
        return folders;
    }

    /**
     * Query deleted folder IDs and push data into ArrayList of PojoDeletedFolderIds objects.
     *
     * @return ArrayList of folder Ids
     */
    public ArrayList<PojoDeletedFolderIds> getDeletedFolderIds() {
        Cursor c = null;
        ArrayList<PojoDeletedFolderIds> ids = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT * from Deleted_Folder_Id", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        PojoDeletedFolderIds folderId = new PojoDeletedFolderIds();
                        folderId.setFserver_id(c.getInt(c.getColumnIndex("fserver_id")));
                        ids.add(folderId);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getDeletedFolderIds", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getDeletedFolderIds", e.toString());
            }
        }
        return ids;
    }

    /**
     * Query tag details and push data into ArrayList of String objects.
     *
     * @return ArrayList of tag strings
     */
    public ArrayList<String> getTagList() {
        Cursor c = null;
        ArrayList<String> tags = new ArrayList<>();
        try {
            // There is no ORDER BY. Duplicate names inserted by insertTag appear once per row.
            c = db.rawQuery("SELECT * from Tag_details", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        tags.add(c.getString(c.getColumnIndex("tag_name")));
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getTagList", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getTagList", e.toString());
            }
        }
        return tags;
    }

    /**
     * Query deleted note IDs and push data into ArrayList of PojoDeletedNoteIds objects.
     *
     * @return ArrayList of note Ids
     */
    public ArrayList<PojoDeletedNoteIds> getDeletedNoteIds() {
        Cursor c = null;
        ArrayList<PojoDeletedNoteIds> ids = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT * from Deleted_Note_Id", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        PojoDeletedNoteIds noteId = new PojoDeletedNoteIds();
                        noteId.setNserver_id(c.getInt(c.getColumnIndex("nserver_id")));
                        ids.add(noteId);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getDeletedNotedIds", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getDeletedNotedIds", e.toString());
            }
        }
        return ids;
    }

    /**
     * Insert note reminders into the reminders table.
     *
     * @param reminders PojoDatabaseNoteReminder object containing details of the note reminder.
     */
    public void insertReminder(PojoDatabaseNoteReminder reminders) {
        ContentValues values = new ContentValues();
        values.put("noteId", reminders.getNoteId());
        values.put("noteServerId", reminders.getNoteServerId());
        values.put("noteType", reminders.getNoteType());
        values.put("noteFolderId", reminders.getNoteFolderId());
        values.put("noteFolderName", reminders.getNoteFolderName());
        values.put("noteTags", reminders.getNoteTags());
        values.put("noteReminder", reminders.getNoteReminder());
        values.put("noteReminderId", reminders.getNoteReminderId());

        // Rows are only appended, so one note can hold several reminder rows.
        // deleteNoteFromReminders removes all of them.
        db.insert("Reminder_Details", null, values);
    }

    /**
     * Query reminder details and push data into ArrayList of PojoDatabaseNoteReminder objects.
     *
     * @return ArrayList of note reminders
     */
    public ArrayList<PojoDatabaseNoteReminder> getNoteReminders() {
        Cursor c = null;
        ArrayList<PojoDatabaseNoteReminder> reminders = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT * from Reminder_Details", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        PojoDatabaseNoteReminder reminder = new PojoDatabaseNoteReminder();
                        reminder.setNoteId(c.getString(c.getColumnIndex("noteId")));
                        reminder.setNoteServerId(c.getString(c.getColumnIndex("noteServerId")));
                        reminder.setNoteFolderId(c.getString(c.getColumnIndex("noteFolderId")));
                        reminder.setNoteType(c.getString(c.getColumnIndex("noteType")));
                        reminder.setNoteFolderName(c.getString(c.getColumnIndex("noteFolderName")));
                        reminder.setNoteTags(c.getString(c.getColumnIndex("noteTags")));
                        reminder.setNoteReminderId(c.getString(c.getColumnIndex("noteReminderId")));
                        reminder.setNoteReminder(c.getString(c.getColumnIndex("noteReminder")));
                        reminders.add(reminder);
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteReminderData", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteReminderData", e.toString());
            }
        }
        return reminders;
    }

    /**
     * Delete specific note from reminders table.
     *
     * @param noteLocalId local ID of note to be deleted
     */
    public void deleteNoteFromReminders(String noteLocalId) {
        try {
            // The ID is compared as text, so it must be formatted the same way it was stored. For
            // example, "7" does not match "07".
            db.delete("Reminder_Details", "noteId = ?", new String[]{noteLocalId});
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " deleteNoteFromReminderTable", e.toString());
        }
    }

    /**
     * Insert note shortcut into the shortcut table.
     *
     * @param shortcut PojoNoteShortcut object containing details of the note shortcut.
     */
    public void insertShortcut(PojoNoteShortcut shortcut) {
        ContentValues values = new ContentValues();
        values.put("noteId", shortcut.getNoteId());
        values.put("noteType", shortcut.getNoteType());
        values.put("noteFolderId", shortcut.getNoteFolderId());
        values.put("noteTitle", shortcut.getNoteTitle());

        // Nothing prevents a second shortcut row for the same note. getNoteShortcut returns the
        // first one found.
        db.insert("NoteShortcut", null, values);
    }

    /**
     * Query note shortcut IDs and push data into ArrayList of Integer objects.
     *
     * @return ArrayList of note Ids
     */
    public ArrayList<Integer> getNoteShortcutIds() {
        Cursor c = null;
        ArrayList<Integer> noteIds = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT noteId from NoteShortcut", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        // noteId is stored as TEXT. getInt converts it to an integer.
                        noteIds.add(c.getInt(c.getColumnIndex("noteId")));
                        c.moveToNext();
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteShortcutLocalIds", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteShortcutLocalIds", e.toString());
            }
        }
        return noteIds;
    }

    /**
     * Query note shortcut details and push data into PojoNoteShortcut object.
     *
     * @param noteId local note ID of note searched for
     * @return PojoNoteShortcut object containing details of the note shortcut.
     */
    public PojoNoteShortcut getNoteShortcut(String noteId) {
        Cursor c = null;
        PojoNoteShortcut shortcut = null;
        try {
            // Returns null when no shortcut row exists for the ID or the query fails.
            c = db.rawQuery("SELECT * from NoteShortcut WHERE noteId=?", new String[]{noteId});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    shortcut = new PojoNoteShortcut();
                    shortcut.setNoteId(c.getString(c.getColumnIndex("noteId")));
                    shortcut.setNoteFolderId(c.getString(c.getColumnIndex("noteFolderId")));
                    shortcut.setNoteType(c.getString(c.getColumnIndex("noteType")));
                    shortcut.setNoteTitle(c.getString(c.getColumnIndex("noteTitle")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteShortcutData", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteShortcutData", e.toString());
            }
        }
        return shortcut;
    }

    /**
     * Delete specific note from shortcuts table.
     *
     * @param noteLocalId local ID of note to be deleted
     */
    public void deleteNoteFromShortcuts(String noteLocalId) {
        try {
            db.delete("NoteShortcut", "noteId = ?", new String[]{noteLocalId});
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " deleteNoteFromShortcutTable", e.toString());
        }
    }

    /**
     * Update a note from db table on basis of its local ID.
     *
     * @param noteObject PojoDatabaseNoteData object containing details of the note.
     */
    public void updateNoteRecord(PojoDatabaseNoteData noteObject) {
        ContentValues values = new ContentValues();
        // flocal_id and note_alarm_count are not part of this update, so the note stays in its
        // folder and keeps its alarm count.
        values.put("nserver_id", noteObject.getNoteServerId());
        values.put("ndescription", noteObject.getNoteDescription());
        values.put("ndate", noteObject.getNoteDate());
        values.put("ntext_size", noteObject.getNoteTextSize());
        values.put("ntitle", noteObject.getNoteTitle());
        values.put("ntext_color", noteObject.getNoteTextColor());
        values.put("synced", noteObject.getNoteSyncedState());
        values.put("locked", noteObject.getNoteLockedState());
        values.put("note_tags", noteObject.getNoteTags());
        values.put("ndateTimeStamp", noteObject.getNoteDateTimeStamp());
        values.put("note_reminder", noteObject.getNoteReminder());
        values.put("note_type", noteObject.getNoteType());
        values.put("note_images", noteObject.getNoteImages());
        values.put("note_images_deleted", noteObject.getNoteImagesDeleted());
        values.put("note_isnewimagepresent", noteObject.getIsNewImagePresent());

        // The row is matched by local ID alone, unlike updateNoteWithSyncFlag, which also requires
        // the current folder.
        db.update("Notes_details", values, "nlocal_id = '" + noteObject.getNoteLocalId() + "'", null);
    }

    /**
     * Get all notes with new image present and sync state 'add', or with sync state 'toupdate'.
     *
     * @return ArrayList of PojoSyncRequestLocalIds objects
     */
    public ArrayList<PojoSyncRequestLocalIds> getNotesToSyncWithImage() {
        Cursor c = null;
        ArrayList<PojoSyncRequestLocalIds> noteImages = new ArrayList<>();
        try {
            // AND binds tighter than OR, so this reads as (note_isnewimagepresent='1' AND
            // synced='add') OR synced='toupdate'. Rows in 'toupdate' are returned whatever their
            // image flag holds, which matches the method's description.
            c = db.rawQuery("SELECT nlocal_id,flocal_id,note_images,synced from Notes_details WHERE note_isnewimagepresent='1' AND synced='add' OR synced='toupdate'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    for (int i = 0; i < c.getCount(); i++) {
                        int flocalId = c.getInt(c.getColumnIndex("flocal_id"));
                        // Rows whose folder or note local ID is 0 or less are skipped. Every
                        // branch must still call moveToNext, otherwise the loop would read the
                        // same row again and again.
                        if (flocalId > 0) {
                            int nlocalId = c.getInt(c.getColumnIndex("nlocal_id"));
                            if (nlocalId > 0) {
                                PojoSyncRequestLocalIds images = new PojoSyncRequestLocalIds();
                                images.setNoteLocalId(c.getInt(c.getColumnIndex("nlocal_id")));
                                images.setFolderLocalId(c.getInt(c.getColumnIndex("flocal_id")));
                                images.setNoteSyncedState(c.getString(c.getColumnIndex("synced")));
                                images.setNoteImageFiles(c.getString(c.getColumnIndex("note_images")));
                                noteImages.add(images);
                                c.moveToNext();
                            } else {
                                c.moveToNext();
                            }
                        } else {
                            c.moveToNext();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " noteIdForSyncWithImage", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " noteIdForSyncWithImage", e.toString());
            }
        }
        return noteImages;
    }

    /**
     * Get number of notes with new image present, and with sync state as 'add'.
     *
     * @return count of matching notes
     */
    public int countAddNoteWithImage() {
        Cursor c = null;
        int nl = 0;
        try {
            // The image flag must be exactly '1' or '0' to be counted by these four methods. Rows
            // holding any other value fall outside all of them.
            c = db.rawQuery("SELECT COUNT(nlocal_id) from Notes_details WHERE note_isnewimagepresent='1' AND synced='add'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    nl = (c.getInt(0));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " countAddNoteWithImage", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " countAddNoteWithImage", e.toString());
            }
        }
        return nl;
    }

    /**
     * Get number of notes with new image present, and with sync state as 'toupdate'.
     *
     * @return count of matching notes
     */
    public int countUpdateNoteWithImage() {
        Cursor c = null;
        int nl = 0;
        try {
            c = db.rawQuery("SELECT COUNT(nlocal_id) from Notes_details WHERE note_isnewimagepresent='1' AND synced='toupdate'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    nl = (c.getInt(0));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " countUpdateNoteWithImage", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " countUpdateNoteWithImage", e.toString());
            }
        }
        return nl;
    }

    /**
     * Get number of notes with no new image present, and with sync state as 'add'.
     *
     * @return count of matching notes
     */
    public int countAddNoteWithoutImage() {
        Cursor c = null;
        int nl = 0;
        try {
            // Together with countAddNoteWithImage, this splits 'add' notes by the image flag. The
            // two counts add up to all 'add' notes whose flag is '0' or '1'.
            c = db.rawQuery("SELECT COUNT(nlocal_id) from Notes_details WHERE note_isnewimagepresent='0' AND synced='add'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    nl = (c.getInt(0));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " countAddNoteWithoutImage", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " countUpdateNoteWithImage", e.toString());
            }
        }
        return nl;
    }

    /**
     * Get number of notes with no new image present, and with sync state as 'toupdate'.
     *
     * @return count of matching notes
     */
    public int countUpdateNoteWithoutImage() {
        Cursor c = null;
        int nl = 0;
        try {
            c = db.rawQuery("SELECT COUNT(nlocal_id) from Notes_details WHERE note_isnewimagepresent='0' AND synced='toupdate'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    nl = (c.getInt(0));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " countUpdateNoteWithoutImage", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " countUpdateNoteWithoutImage", e.toString());
            }
        }
        return nl;
    }

    /**
     * Get a local note ID from a server note ID.
     *
     * @param noteServerId db node's server ID
     * @return local note ID
     */
    public int getNoteLocalIdFromServerId(String noteServerId) {
        Cursor c = null;
        int nlocal_id = 0;
        try {
            // If several notes share a server ID, the first row returned wins. The method returns
            // 0 when none matches.
            c = db.rawQuery("SELECT nlocal_id from Notes_details WHERE nserver_id=?", new String[]{noteServerId});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    nlocal_id = c.getInt(c.getColumnIndex("nlocal_id"));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getnoteLocalIdfromServerId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getnoteLocalIdfromServerId", e.toString());
            }
        }
        return nlocal_id;
    }

    /**
     * Get the local note ID and local folder ID of a note from its server note ID.
     *
     * @param noteServerId note's server ID
     * @return list holding the local note ID and the local folder ID, empty if not found
     */
    public ArrayList<Integer> getNoteIdsFromServerId(String noteServerId) {
        Cursor c = null;
        ArrayList<Integer> nIds = new ArrayList<>();
        try {
            c = db.rawQuery("SELECT nlocal_id,flocal_id from Notes_details WHERE nserver_id=?", new String[]{noteServerId});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // Index 0 holds the local note ID and index 1 the local folder ID. The list is
                    // empty when the server ID is not found.
                    nIds.add(c.getInt(c.getColumnIndex("nlocal_id")));
                    nIds.add(c.getInt(c.getColumnIndex("flocal_id")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getnoteLocalIdsfromServerId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getnoteLocalIdsfromServerId", e.toString());
            }
        }
        return nIds;
    }

    /**
     * Query a note by its local ID within a given folder.
     *
     * @param noteLocalId   local note ID
     * @param folderLocalId local folder ID
     * @return corresponding note, or null if not found
     */
    public PojoNoteDetail getNoteDetail(int noteLocalId, int folderLocalId) {
        Cursor c = null;
        PojoNoteDetail note = null;
        try {
            // The note must be in the given folder. A matching note ID in another folder returns
            // null.
            c = db.rawQuery("SELECT * from Notes_details WHERE flocal_id='" + folderLocalId + "' AND nlocal_id='" + noteLocalId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    note = new PojoNoteDetail();
                    note.setNlocal_id(c.getInt(c.getColumnIndex("nlocal_id")));
                    note.setNserver_id(c.getInt(c.getColumnIndex("nserver_id")));
                    note.setFlocal_id(c.getInt(c.getColumnIndex("flocal_id")));
                    note.setNdescription(c.getString(c.getColumnIndex("ndescription")));
                    note.setNdate(c.getString(c.getColumnIndex("ndate")));
                    note.setNtext_size(c.getString(c.getColumnIndex("ntext_size")));
                    note.setNtext_color(c.getString(c.getColumnIndex("ntext_color")));
                    note.setSynced(c.getString(c.getColumnIndex("synced")));
                    note.setNtitle(c.getString(c.getColumnIndex("ntitle")));
                    note.setLocked(c.getInt(c.getColumnIndex("locked")));
                    note.setNote_tags(c.getString(c.getColumnIndex("note_tags")));
                    note.setNdatetimestamp(c.getString(c.getColumnIndex("ndateTimeStamp")));
                    note.setNote_reminder(c.getString(c.getColumnIndex("note_reminder")));
                    note.setNote_type(c.getString(c.getColumnIndex("note_type")));
                    note.setNote_images(c.getString(c.getColumnIndex("note_images")));
                    note.setNote_images_deleted(c.getString(c.getColumnIndex("note_images_deleted")));
                    note.setNote_reminder_count(c.getString(c.getColumnIndex("note_alarm_count")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteDetail", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteDetail", e.toString());
            }
        }
        return note;
    }

    /**
     * Query a note by its local ID.
     *
     * @param noteLocalId db node's local ID
     * @return corresponding note, or null if not found
     */
    public PojoNoteDetail getNoteDetailFromLocalId(int noteLocalId) {
        Cursor c = null;
        PojoNoteDetail note = null;
        try {
            c = db.rawQuery("SELECT * from Notes_details WHERE nlocal_id='" + noteLocalId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    note = new PojoNoteDetail();
                    c.moveToFirst();
                    note.setNlocal_id(c.getInt(c.getColumnIndex("nlocal_id")));
                    note.setNserver_id(c.getInt(c.getColumnIndex("nserver_id")));
                    note.setFlocal_id(c.getInt(c.getColumnIndex("flocal_id")));
                    note.setNdescription(c.getString(c.getColumnIndex("ndescription")));
                    note.setNdate(c.getString(c.getColumnIndex("ndate")));
                    note.setNtext_size(c.getString(c.getColumnIndex("ntext_size")));
                    note.setNtext_color(c.getString(c.getColumnIndex("ntext_color")));
                    note.setSynced(c.getString(c.getColumnIndex("synced")));
                    note.setNtitle(c.getString(c.getColumnIndex("ntitle")));
                    note.setLocked(c.getInt(c.getColumnIndex("locked")));
                    note.setNote_tags(c.getString(c.getColumnIndex("note_tags")));
                    note.setNdatetimestamp(c.getString(c.getColumnIndex("ndateTimeStamp")));
                    note.setNote_reminder(c.getString(c.getColumnIndex("note_reminder")));
                    note.setNote_type(c.getString(c.getColumnIndex("note_type")));
                    note.setNote_images(c.getString(c.getColumnIndex("note_images")));
                    note.setNote_images_deleted(c.getString(c.getColumnIndex("note_images_deleted")));
                    note.setNote_reminder_count(c.getString(c.getColumnIndex("note_alarm_count")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteDetailFromLocalId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteDetailFromLocalId", e.toString());
            }
        }
        return note;
    }

    /**
     * Get the locked state of a given note
     *
     * @param noteLocalId local note ID
     * @return locked state
     */
    public int getNoteLockedState(int noteLocalId) {
        Cursor c = null;
        int lockedState = 0;
        try {
            c = db.rawQuery("SELECT locked from Notes_details WHERE nlocal_id='" + noteLocalId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    lockedState = (c.getInt(c.getColumnIndex("locked")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteLockedState", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteLockedState", e.toString());
            }
        }
        return lockedState;
    }

    /**
     * Get the title of a given note
     *
     * @param noteLocalId local note ID
     * @return note title
     */
    public String getNoteTitle(int noteLocalId) {
        Cursor c = null;
        String title = "";
        try {
            // Returns "" only when the row is missing. A row with a NULL ntitle returns null.
            c = db.rawQuery("SELECT * from Notes_details WHERE nlocal_id='" + noteLocalId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    title = (c.getString(c.getColumnIndex("ntitle")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteTitleForReminderNotification", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteTitleForReminderNotification", e.toString());
            }
        }
        return title;
    }

    /**
     * Get the folder ID of a given note
     *
     * @param noteLocalId local note ID
     * @return local folder ID
     */
    public int getNoteFolderId(int noteLocalId) {
        Cursor c = null;
        // Defaults to 1 when the note is not found. Callers such as deleteTagFromNotes then touch
        // folder 1.
        int folderId = 1;
        try {
            c = db.rawQuery("SELECT flocal_id from Notes_details WHERE nlocal_id='" + noteLocalId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    folderId = (c.getInt(c.getColumnIndex("flocal_id")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteFolderIdFromLocalId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteFolderIdFromLocalId", e.toString());
            }
        }
        return folderId;
    }

    /**
     * Get the note reminder IDs of a given note
     *
     * @param noteLocalId local note ID
     * @return the string matching the note reminder Alarm Id
     */
    public String getNoteReminderIds(int noteLocalId) {
        Cursor c = null;
        String strIds = "";
        try {
            c = db.rawQuery("SELECT * from Notes_details WHERE nlocal_id ='" + noteLocalId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // Returns "" when the note is missing. A NULL column value is returned as
                    // null.
                    strIds = c.getString(c.getColumnIndex("note_alarm_ids"));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteReminderIds", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteReminderIds", e.toString());
            }
        }
        return strIds;
    }

    /**
     * Get the note alarm count
     *
     * @param noteLocalId local note ID
     * @return the stored alarm count plus one, or the stored value if it is empty
     */
    public String getNoteAlarmCount(int noteLocalId) {
        Cursor c = null;
        // "0" is the fallback when the note is missing, so a missing note yields "1" after the
        // increment below.
        String strCountl = "0";
        try {
            c = db.rawQuery("SELECT note_alarm_count from Notes_details WHERE nlocal_id='" + noteLocalId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    strCountl = c.getString(c.getColumnIndex("note_alarm_count"));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteAlarmCount", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getNoteAlarmCount", e.toString());
            }
        }

        String strCount = strCountl;
        // The value returned is the stored alarm count plus one, not the stored count. For
        // example, a stored "2" returns "3". An empty stored value is returned as "" unchanged.
        if (strCount.length() > 0) {
            // This parse runs outside the try, so a non-numeric stored count throws
            // NumberFormatException to the caller. A null column value throws NullPointerException
            // at the length() check above.
            int count = Integer.parseInt(strCountl);
            count++;
            strCount = String.valueOf(count);
        }
        return strCount;
    }

    /**
     * Get the locked state of a folder
     *
     * @param folderId local folder ID
     * @return locked state
     */
    public int getFolderLockedState(int folderId) {
        Cursor c = null;
        int lockedState = 0;
        try {
            c = db.rawQuery("SELECT locked from Folder_list WHERE flocal_id='" + folderId + "'", null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    lockedState = (c.getInt(c.getColumnIndex("locked")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getFoldersLockedState", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getFoldersLockedState", e.toString());
            }
        }
        return lockedState;
    }

    /**
     * Query folder details on basis of folder name
     *
     * @param folderName folder name
     * @return local folder ID
     */
    public int getFolderLocalIdByName(String folderName) {
        Cursor c = null;
        // Returns 0 when no folder has this name. When names repeat, the first row returned wins.
        int localId = 0;
        try {
            // The name is bound as a parameter, so the doubled single quotes expected from the
            // caller are collapsed first. For example, "Bob''s" is looked up as "Bob's".
            c = db.rawQuery("SELECT flocal_id from Folder_list WHERE f_name=?", new String[]{literalValue(folderName)});

            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    localId = (c.getInt(c.getColumnIndex("flocal_id")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getSavedUpdatedFolderId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getSavedUpdatedFolderId", e.toString());
            }
        }
        return localId;
    }

    /**
     * Get the server ID of a folder, based on its local folder ID
     *
     * @param folderLocalId local folder ID
     * @return folder server ID
     */
    public int getFolderServerIdFromLocalId(int folderLocalId) {
        Cursor c = null;
        int folderServerId = 0;
        try {
            c = db.rawQuery("SELECT fserver_id from Folder_list WHERE flocal_id='" + folderLocalId + "'", null);

            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    folderServerId = c.getInt(c.getColumnIndex("fserver_id"));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getfolderServerIdfromLocalId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getfolderServerIdfromLocalId", e.toString());
            }
        }
        return folderServerId;
    }

    /**
     * Get the local folder ID of a folder, based on its server ID
     *
     * @param fserverId folder's server ID
     * @return the string matching the local folder ID
     */
    public String getFolderLocalIdFromServerId(String fserverId) {
        Cursor c = null;
        // The ID is returned as text, and "" means no folder has this server ID.
        String folderId = "";
        try {
            c = db.rawQuery("SELECT flocal_id from Folder_list WHERE fserver_id=?", new String[]{fserverId});

            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    folderId = String.valueOf(c.getInt(c.getColumnIndex("flocal_id")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getfolderLocalIdfromServerId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getfolderLocalIdfromServerId", e.toString());
            }
        }
        return folderId;
    }

    /**
     * Get the folder name based on the folder ID
     *
     * @param folderId local folder ID
     * @return the corresponding string
     */
    public String getFolderNameFromId(String folderId) {
        Cursor c = null;
        String folderName = "";
        try {
            c = db.rawQuery("SELECT f_name from Folder_list WHERE flocal_id =?", new String[]{folderId});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    folderName = c.getString(c.getColumnIndex("f_name"));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getnoteFolderNamefromFolderId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getnoteFolderNamefromFolderId", e.toString());
            }
        }
        return folderName;
    }

    /**
     * Get all notes in a folder with the given sync state and no new image present
     *
     * @param fld_id folder ID searched for
     * @param state  sync state
     * @return an arraylist containing the note IDs
     */
    public ArrayList<Integer> getNotesToUpdateOrAdd(int fld_id, String state) {
        Cursor cursorAddNote = null, cn = null;
        int nl;
        ArrayList<Integer> addingNotes = new ArrayList<>();
        try {
            // state is bound as a single value, so IN (?) behaves like synced = state. Only notes
            // whose image flag is '0' are counted and listed.
            cn = db.rawQuery("SELECT COUNT(nlocal_id) from Notes_details WHERE flocal_id='" + fld_id + "' AND synced IN (?) AND note_isnewimagepresent IN ('0')", new String[]{state});
            if (cn != null) {
                if (cn.getCount() > 0) {
                    cn.moveToFirst();
                    nl = cn.getInt(0);
                } else {
                    nl = 0;
                }

                // The COUNT query only decides whether the second query runs. The result list
                // comes from the second query.
                if (nl > 0) {
                    /**
                     * Get all matching notes of the folder
                     */
                    cursorAddNote = db.rawQuery("SELECT nlocal_id from Notes_details WHERE flocal_id='" + fld_id + "' AND synced IN (?) AND note_isnewimagepresent IN ('0')", new String[]{state});
                    if (cursorAddNote != null) {
                        if (cursorAddNote.getCount() > 0) {
                            cursorAddNote.moveToFirst();
                            for (int i = 0; i < cursorAddNote.getCount(); i++) {
                                // nl is reused here to hold each note ID rather than the count.
                                nl = cursorAddNote.getInt(cursorAddNote.getColumnIndex("nlocal_id"));
                                /**
                                 * Add the note id to the arraylist to be returned.
                                 */
                                addingNotes.add(nl);
                                cursorAddNote.moveToNext();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getToUpdateOrAddNotesinFolder", e.toString());
        } finally {
            try {
                if (cursorAddNote != null) {
                    cursorAddNote.close();
                }
                if (cn != null) {
                    cn.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getToUpdateOrAddNotesinFolder", e.toString());
            }
        }
        return addingNotes;
    }

    /**
     * Get the local ID of the note with the given date string.
     *
     * @param noteDate the date string of the note
     * @return local note ID, 0 if not found
     */
    public int getNoteLocalIdByDate(String noteDate) {
        Cursor c = null;
        int nid = 0;
        try {
            // Notes are found by exact text equality on ndate, so the caller's date string must
            // match the stored one character for character. The first match wins.
            c = db.rawQuery("SELECT nlocal_id from Notes_details WHERE ndate=?", new String[]{noteDate});
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    nid = (c.getInt(c.getColumnIndex("nlocal_id")));
                }
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getSavedUpdatedNoteId", e.toString());
        } finally {
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " getSavedUpdatedNoteId", e.toString());
            }
        }
        return nid;
    }

    /**
     * Delete folder details in db table
     *
     * @param folderId folder id to delete
     */
    public long deleteFolder(int folderId) {
        long result = -1;
        try {
            // The delete's row count is discarded. The method returns 1 even when no folder
            // matched. Notes that reference the folder are not removed here.
            db.delete("Folder_list", "flocal_id=" + folderId, null);
            result = 1;
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " deleteFolder", e.toString());
        }
        return result;
    }

    /**
     * Delete a tag in db table
     *
     * @param tagName tag to delete
     * @return the long int result of the delete statement
     */
    public long deleteTag(String tagName) {
        long result = -1;
        try {
            // Removes every row with this exact name and returns how many rows were deleted. Tag
            // strings inside notes are not touched.
            result = db.delete("Tag_details", "tag_name = ?", new String[]{tagName});
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " deleteTag", e.toString());
        }
        return result;
    }

    /**
     * Delete note details in db table
     *
     * @param noteId note id to delete
     */
    public long deleteNote(int noteId) {
        long result = -1;
        try {
            // Returns the number of rows deleted, so 0 means no note had this ID. Reminder and
            // shortcut rows for the note are not removed here.
            result = db.delete("Notes_details", "nlocal_id=" + noteId, null);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " deleteNote", e.toString());
        }
        return result;
    }

    /**
     * Insert folder data into folder table
     *
     * @param folderData PojoDatabaseFolderData object containing folder details
     * @return the long int result of the insert statement
     */
    public long saveFolder(PojoDatabaseFolderData folderData) {
        ContentValues values = new ContentValues();
        values.put("locked", folderData.getFolderLockedState());
        values.put("f_name", folderData.getFolderName());
        values.put("fserver_id", folderData.getFolderServerId());
        values.put("synced", folderData.getFolderSyncedState());
        values.put("fdate", folderData.getFolderDate());
        values.put("fdateTimeStamp", folderData.getFolderDateTimestamp());

        long result = -1;
        try {
            // Same column mapping as insertFolder, but this method returns the new row ID, or -1
            // on failure.
            result = db.insert("Folder_list", null, values);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " saveFolder", e.toString());
        }
        return result;
    }

    /**
     * Get current date and time as text in the device locale
     *
     * @return time string
     */
    private String getCurrentDateText() {
        Calendar c = Calendar.getInstance();
        Locale locale = context.getResources().getConfiguration().locale;
        // The pattern gives the full month name, a two-digit day, a four-digit year and a 12-hour
        // clock. The "a" marker is needed because hh alone cannot tell morning from evening. Month
        // names and the marker follow the device locale.
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        return df.format(c.getTime());
    }

    /**
     * Get the text value of a string given with single quotes doubled, as in an SQL literal
     *
     * @param value string with doubled single quotes
     * @return the text value
     */
    private static String literalValue(String value) {
        // Only pairs of single quotes are collapsed. "it''s" becomes "it's", "a''''b" becomes
        // "a''b", and a string without doubled quotes is returned unchanged. A null value throws
        // NullPointerException.
        return value.replace("''", "'");
    }

    /**
     * Open DB in writable mode and insert the default settings row when the settings table has
     * none, as after a fresh install or dropAllTables.
     */
    public void open() {
        openWritableDatabase();
        if (getSettings() == null) {
            insertDefaultSettings();
        }
    }

    /**
     * Get the image names stored for a given note
     *
     * @param noteLocalId local note ID
     * @return the comma-separated image names, or "" when the note is missing
     */
    public String getNoteFilePaths(String noteLocalId) {
        Cursor c = null;
        String paths = "";
        try {
            c = db.rawQuery("SELECT note_images FROM Notes_details WHERE nlocal_id = ?", new String[]{noteLocalId});
            if (c != null && c.moveToFirst()) {
                paths = c.getString(0);
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getNoteFilePaths", e.toString());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paths;
    }
}
