package com.belririo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the folder tests: the signed-in start through the splash, folders, notes and a
 * PIN made through NoteDatabase, and reading what the screens show.
 */
final class FolderScreens {

    private FolderScreens() {
    }

    /** A registered, verified user with a token (device id already sent) launches the app. */
    static ActivityFolderList start() throws Exception {
        return start(launchIntent());
    }

    static Intent launchIntent() throws Exception {
        TestSupport.signedIn(true, true, "token");
        TestSupport.prefs().edit().putString(app().getString(R.string.pref_isuniqueid_updated), "true").commit();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        return TestSupport.nextStarted(splash, 5000);
    }

    static ActivityFolderList start(Intent intent) throws Exception {
        return open(ActivityFolderList.class, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        return controller(type, intent).get();
    }

    /** Opens a screen and keeps its lifecycle in hand, to pause and resume it as other screens come and go. */
    static <T extends Activity> ActivityController<T> controller(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Lets worker threads and async tasks finish and runs what they posted to the main looper. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static MyApplication app() {
        return (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
    }

    static int folder(String name, int locked, int serverId, String synced, String timestamp) {
        PojoDatabaseFolderData folder = new PojoDatabaseFolderData();
        folder.setFolderName(name);
        folder.setFolderLockedState(locked);
        folder.setFolderServerId(serverId);
        folder.setFolderSyncedState(synced);
        folder.setFolderDate("January 01, 2020 10:00:00 AM");
        folder.setFolderDateTimestamp(timestamp);
        return (int) MyApplication.getDatabase().saveFolder(folder);
    }

    static int note(int folderId, String title, int serverId, String synced) {
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setFolderLocalId(folderId);
        note.setNoteServerId(serverId);
        note.setNoteTitle(title);
        note.setNoteDescription(title);
        note.setNoteDate("January 01, 2020 10:00:00 AM");
        note.setNoteDateTimeStamp("1577872800");
        note.setNoteSyncedState(synced);
        note.setNoteType("text");
        return (int) MyApplication.getDatabase().saveNote(note);
    }

    /** Stores the PIN in the settings row, as setting a PIN does. */
    static void pin(String pin) {
        if (MyApplication.getDatabase().getSettings() == null)
            MyApplication.getDatabase().insertDefaultSettings();
        MyApplication.getDatabase().updateSettings("", "", pin, "");
    }

    /** The names the folder list shows, top to bottom. */
    static List<String> rows(ActivityFolderList list) {
        RecyclerView recycler = list.recyclerView;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 1600);
        // Rows being removed stay children until their animation ends.
        recycler.getItemAnimator().endAnimations();
        recycler.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.textview_folderlist_name)).getText().toString());
        return names;
    }

    static View row(ActivityFolderList list, String name) {
        List<String> names = rows(list);
        return list.recyclerView.getChildAt(names.indexOf(name));
    }

    static boolean shows(Activity activity, String text) {
        return TestSupport.showsText(activity, text);
    }

    /** The folder list's toolbar menu, as the app inflates it. */
    static android.view.Menu menu(ActivityFolderList list) {
        return ((android.support.v7.widget.Toolbar) list.findViewById(R.id.folderlist_header)).getMenu();
    }
}
