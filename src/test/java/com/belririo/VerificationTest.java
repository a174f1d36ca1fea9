/*
 * Exercises the OTP screen that follows a sign-up, under Robolectric and against one NoteServer
 * that runs for the whole class. Each test signs up through ActivitySignUp, takes the intent that
 * screen starts and builds ActivityVerification from it, so the verification screen gets the
 * extras the sign-up really passes. Server-side facts are arranged by editing the server's Store
 * before signing up. The code to type is read back with otpFor, because sendOtp only records and
 * prints it. TestSupport.resetSingletons runs after every test.
 */
package com.belririo;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoSettings;
import com.belririo.util.DateUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import server.NoteServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The OTP screen after a sign-up, against the server stand-in: verifying restores the account,
 * the OTP checks, and the resend window.
 */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    private static NoteServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Signs up through the sign-up screen and opens the OTP screen it starts. */
    private ActivityVerification signedUp(String mobile, String email) throws Exception {
        // Called before buildActivity so the state it sets is in place when setup() takes
        // ActivitySignUp through its lifecycle.
        TestSupport.signedIn(false, false, "token");
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, new Intent(app, ActivitySignUp.class)).setup().get();
        ((EditText) signUp.findViewById(R.id.edittext_signup_mob)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.edittext_signup_email)).setText(email);
        // The click sends registerUser; on the server this reuses or creates the user, clears
        // pending changes, marks the device as pending and records a fresh six-digit OTP under the
        // mobile number.
        signUp.findViewById(R.id.textview_signup).performClick();
        // The answer arrives asynchronously, so this waits, up to the given limit, for the
        // activity the sign-up starts.
        Intent next = TestSupport.nextStarted(signUp, 5000);
        // Built from the intent the sign-up started, so ActivityVerification gets the same extras
        // as in the real flow.
        return Robolectric.buildActivity(ActivityVerification.class, next).setup().get();
    }

    /**
     * Validation runs on the OK click, so any field error or request appears only after
     * performClick.
     */
    private void enter(ActivityVerification screen, String otp) {
        ((EditText) screen.findViewById(R.id.edittext_verification_otp)).setText(otp);
        screen.findViewById(R.id.txt_verification_ok).performClick();
    }

    @Test
    public void rightOtpRestoresTheAccountAndOpensTheFolders() throws Exception {
        // The account already exists, is verified and has a PIN, a tag, a folder and a note;
        // signing up with the same mobile and email makes registerUser find one user for both
        // (byMobile == byEmail) and reuse it instead of refusing, so verifying has data to
        // restore.
        Store.User user = server.store().addUser("9100000001", "restore@example.com");
        user.verified = true;
        user.password = "4321";
        user.tags.add("home");
        Store.Folder folder = server.store().addFolder(user, "Work");
        // The date comes from DateUtils.formatNow in the default locale, so it is in the format
        // the app itself writes.
        folder.date = DateUtils.formatNow(Locale.getDefault());
        Store.Note note = server.store().addNote(folder, "Shopping");
        note.description = "milk";
        note.date = folder.date;
        note.tags.add("home");

        ActivityVerification screen = signedUp("9100000001", "restore@example.com");
        // authenticateOtp accepts only user.otp; on a match it marks the user verified and answers
        // with the password, the tags and every folder with its notes under sync_add, which the
        // assertions below find in the local database.
        enter(screen, server.otpFor("9100000001"));

        Intent next = TestSupport.nextStarted(screen, 5000);
        assertEquals(ActivityFolderList.class.getName(), next.getComponent().getClassName());
        assertEquals("splash", next.getStringExtra("fromClassForRate"));
        assertTrue(screen.isFinishing());
        assertTrue(TestSupport.prefs().getBoolean(app.getString(R.string.pref_verified), false));
        // The locally stored password is the server's user.password ("4321"), taken from the
        // answer's "password" field.
        PojoSettings settings = MyApplication.getDatabase().getSettings();
        assertEquals("9100000001", settings.getMobile_no());
        assertEquals("restore@example.com", settings.getEmail_add());
        assertEquals("4321", settings.getPassword());
        List<PojoFolderDetail> folders = MyApplication.getDatabase().getFolders("recent");
        // Exactly one folder: the seeded user has only "Work", and the restore leaves no other
        // folder in the local database.
        assertEquals(1, folders.size());
        assertEquals("Work", folders.get(0).getF_name());
        List<PojoNoteDetail> notes = MyApplication.getDatabase().getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("Shopping", notes.get(0).getNtitle());
        assertEquals("milk", notes.get(0).getNdescription());
        // note.serverId was set by Store.addNote; the local copy keeps it, so the local note and
        // the server note share one id.
        assertEquals(note.serverId, notes.get(0).getNserver_id());
        // The note's folder link is the local id the device gave the restored folder, not the
        // folder's server id.
        assertEquals(folders.get(0).getFlocal_id(), notes.get(0).getFlocal_id());
        // The note's sync_tag list ["home"] is stored as the string "home", and the answer's "tag"
        // list puts "home" in the tag table as well.
        assertEquals("home", notes.get(0).getNote_tags());
        assertTrue(MyApplication.getDatabase().getTagList().contains("home"));
        assertTrue(user.verified);
    }

    @Test
    public void otpMustHaveSixCharactersAndAWrongOneShowsTheServersMessage() throws Exception {
        ActivityVerification screen = signedUp("9100000002", "otp@example.com");
        TextInputLayout layout = (TextInputLayout) screen.findViewById(R.id.inputlayout_verification_otp);
        // A single space counts as blank, so the screen trims the entry before checking it.
        enter(screen, " ");
        assertEquals(app.getString(R.string.verification_otp_blank), layout.getError().toString());
        enter(screen, "12345");
        assertEquals(app.getString(R.string.verification_otp_lengtherror), layout.getError().toString());
        // Neither local error sent a request, so isRequesting stays false.
        assertFalse(screen.isRequesting);

        // sendOtp picks a random six-digit code, so one fixed guess could match; choosing the
        // other of two fixed codes makes sure the entry is wrong, e.g. when the OTP is "000000",
        // "111111" is typed.
        String wrong = server.otpFor("9100000002").equals("000000") ? "111111" : "000000";
        enter(screen, wrong);
        // Six characters pass the local checks, so the field shows no error while the request is
        // made.
        assertFalse(layout.isErrorEnabled());
        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        // The text is the message authenticateOtp replies with when the entry differs from
        // user.otp.
        assertTrue(TestSupport.dialogShows("The verification code is wrong."));
        assertFalse(screen.isFinishing());
        // The default is true, so this passes only if the preference is actually stored as false,
        // not merely absent.
        assertFalse(TestSupport.prefs().getBoolean(app.getString(R.string.pref_verified), true));
    }

    @Test
    public void resendWaitsFiveMinutesAfterTheLastCode() throws Exception {
        ActivityVerification screen = signedUp("9100000003", "resend@example.com");
        // The preference holds the time of the last code in seconds since the epoch; the tests
        // move it back to open or shut the five-minute (300 s) window.
        String key = app.getString(R.string.pref_resendOTPTime);

        // Just signed up: the whole window is left. 299 seconds after the last code it is still shut.
        screen.findViewById(R.id.txt_verification_resendotp).performClick();
        String tryAfter = app.getString(R.string.verification_tryafter);
        // Right after the sign-up the stored time is about now, so all 300 s remain: "5 minutes 0
        // seconds", or "4 minutes 59 seconds" if a second ticks over before the click.
        assertTrue(TestSupport.dialogShows(tryAfter + " 5 minutes 0 seconds") || TestSupport.dialogShows(tryAfter + " 4 minutes 59 seconds"));
        ShadowDialog.getLatestDialog().dismiss();
        // Setting the time 299 s back leaves 1 s of the window, or 0 s if a second passes before
        // the click.
        TestSupport.prefs().edit().putLong(key, System.currentTimeMillis() / 1000 - 299).commit();
        screen.findViewById(R.id.txt_verification_resendotp).performClick();
        assertTrue(TestSupport.dialogShows(tryAfter + " 1 seconds") || TestSupport.dialogShows(tryAfter + " 0 seconds"));
        // No toast means no resend request was made while the window was shut.
        assertNull(ShadowToast.getLatestToast());
        ShadowDialog.getLatestDialog().dismiss();

        // Past the window a new code is sent, and the window starts again.
        TestSupport.prefs().edit().putLong(key, System.currentTimeMillis() / 1000 - 301).commit();
        // 301 s back is past the 300 s window, so this click calls resendOTP.
        screen.findViewById(R.id.txt_verification_resendotp).performClick();
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        assertEquals("A new verification code was sent.", ShadowToast.getTextOfLatestToast());
        // The stored time is reset to within 2 s of now, so the window starts again.
        assertTrue(System.currentTimeMillis() / 1000 - TestSupport.prefs().getLong(key, 0) <= 2);
        // resendOtp replaced user.otp and the code otpFor returns for this mobile (no pending
        // mobile after a sign-up), so only the new code verifies.
        enter(screen, server.otpFor("9100000003"));
        assertEquals(ActivityFolderList.class.getName(), TestSupport.nextStarted(screen, 5000).getComponent().getClassName());
    }
}
