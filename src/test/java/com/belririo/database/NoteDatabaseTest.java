/*
 * Before NoteDatabase opens it, writes a dbNotes.sqlite whose Notes_details table has only the
 * version-2 columns and whose version is 2. NoteDatabase then opens that file and takes it from
 * version 2 to its own. Saving a note that fills the later columns (reminder, type, images and the
 * new-image flag) fails unless those columns were added, and the test takes -1 as a failed save.
 */
package com.belririo.database;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belririo.pojo.PojoDatabaseNoteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotEquals;

/**
 * An install whose notes table is still at schema version 2 is upgraded to the current one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoteDatabaseTest {

    @Test
    public void aVersion2InstallGainsTheLaterNoteColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // The file name must be the one NoteDatabase opens; with any other name a fresh database
        // with every column would be created and the test would pass without any upgrade.
        SQLiteDatabase old = context.openOrCreateDatabase("dbNotes.sqlite", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE Notes_details(nlocal_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "nserver_id INTEGER DEFAULT 0, flocal_id INTEGER, ntitle TEXT, ndescription TEXT NOT NULL, "
                + "ndate TEXT, ndateTimeStamp TEXT, ntext_size TEXT, ntext_style TEXT, ntext_color TEXT, "
                + "synced TEXT, locked INTEGER DEFAULT 0, note_tags TEXT DEFAULT '')");
        // Stores user_version 2, the version NoteDatabase upgrades from.
        old.setVersion(2);
        // Closed so NoteDatabase opens the file itself and finds version 2.
        old.close();

        NoteDatabase db = new NoteDatabase(context);
        db.openWritableDatabase();
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setFolderLocalId(1);
        note.setNoteTitle("Trip");
        note.setNoteDescription("");
        note.setNoteDate("May 01, 2026 10:00:00 AM");
        note.setNoteDateTimeStamp("1777629600");
        note.setNoteTextSize("medium");
        note.setNoteTextColor("white");
        note.setNoteSyncedState("add");
        note.setNoteTags("");
        // The reminder, type, images, dropped-images and new-image values go into columns that the
        // version-2 table lacks.
        note.setNoteReminder("May 02, 2026 10:00:00 AM");
        note.setNoteType("image");
        note.setNoteImages("1700000000000.png");
        note.setNoteImagesDeleted("");
        note.setIsNewImagePresent("1");
        assertNotEquals(-1, db.saveNote(note));
        db.close();
    }
}
