package com.belririo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import server.NoteServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up against the server stand-in: the request, what it stores, the field checks, the
 * server's refusal, the link to the already-registered screen and back, and the wait for a push
 * token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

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

    private ActivitySignUp signUpScreen(String mobile, String email) {
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, new Intent(app, ActivitySignUp.class)).setup().get();
        ((EditText) signUp.findViewById(R.id.edittext_signup_mob)).setText(mobile);
        ((EditText) signUp.findViewById(R.id.edittext_signup_email)).setText(email);
        return signUp;
    }

    @Test
    public void signUpRegistersAndOpensVerification() throws Exception {
        TestSupport.signedIn(false, false, "token");
        ActivitySignUp signUp = signUpScreen("9000000001", "first@example.com");
        signUp.findViewById(R.id.textview_signup).performClick();

        Intent next = TestSupport.nextStarted(signUp, 5000);
        assertEquals(ActivityVerification.class.getName(), next.getComponent().getClassName());
        SharedPreferences prefs = TestSupport.prefs();
        assertTrue(prefs.getBoolean(app.getString(R.string.pref_registered), false));
        assertFalse(prefs.getBoolean(app.getString(R.string.pref_verified), true));
        assertEquals("9000000001", prefs.getString(app.getString(R.string.pref_mobileNumber), ""));
        assertEquals("first@example.com", prefs.getString(app.getString(R.string.pref_emailAddress), ""));
        // A new account has no folders on the server: the default one is made.
        List<PojoFolderDetail> folders = MyApplication.getDatabase().getFolders("recent");
        assertEquals(1, folders.size());
        assertEquals("All", folders.get(0).getF_name());
        assertEquals(server.store().byMobile("9000000001").nextTimestamp, MyApplication.getDatabase().getSettings().getTime_stamp());
        assertNotNull(server.otpFor("9000000001"));
    }

    @Test
    public void foldersTheServerSendsBecomeFolderRows() throws Exception {
        Store.User user = server.store().addUser("9000000002", "second@example.com");
        user.verified = true;
        server.store().addFolder(user, "Work").locked = "1";
        TestSupport.signedIn(false, false, "token");
        ActivitySignUp signUp = signUpScreen("9000000002", "second@example.com");
        signUp.findViewById(R.id.textview_signup).performClick();

        assertNotNull(TestSupport.nextStarted(signUp, 5000));
        List<PojoFolderDetail> folders = MyApplication.getDatabase().getFolders("recent");
        assertEquals(1, folders.size());
        assertEquals("Work", folders.get(0).getF_name());
        assertEquals(1, folders.get(0).getLocked());
        assertEquals(user.folders.get(0).serverId, folders.get(0).getFserver_id());
    }

    @Test
    public void fieldChecksShowTheirErrorsAndSendNothing() throws Exception {
        TestSupport.signedIn(false, false, "token");
        ActivitySignUp signUp = signUpScreen("", " ");
        TextInputLayout mobile = (TextInputLayout) signUp.findViewById(R.id.inputlayout_signup_mob);
        TextInputLayout email = (TextInputLayout) signUp.findViewById(R.id.inputlayout_signup_email);
        signUp.findViewById(R.id.textview_signup).performClick();
        assertEquals(app.getString(R.string.signup_mobno_blank), mobile.getError().toString());
        assertEquals(app.getString(R.string.signup_emailblank), email.getError().toString());

        ((EditText) signUp.findViewById(R.id.edittext_signup_mob)).setText("123456789");
        ((EditText) signUp.findViewById(R.id.edittext_signup_email)).setText("someone@example");
        signUp.findViewById(R.id.textview_signup).performClick();
        assertEquals(app.getString(R.string.signup_mobno_invalid), mobile.getError().toString());
        assertEquals(app.getString(R.string.signup_email_invalid), email.getError().toString());

        // Valid fields but offline: a snackbar, no request.
        ((EditText) signUp.findViewById(R.id.edittext_signup_mob)).setText("1234567890");
        ((EditText) signUp.findViewById(R.id.edittext_signup_email)).setText("someone@example.com");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        signUp.findViewById(R.id.textview_signup).performClick();
        assertFalse(mobile.isErrorEnabled());
        assertFalse(email.isErrorEnabled());
        assertTrue(TestSupport.idleUntil(() -> TestSupport.showsText(signUp, app.getString(R.string.msg_noconnection)), 2000));
        assertNull(TestSupport.nextStarted(signUp, 300));
        assertNull(server.store().byMobile("1234567890"));
    }

    @Test
    public void aRefusalShowsTheServersMessageAndFreesTheForm() throws Exception {
        server.store().addUser("9000000003", "third@example.com").verified = true;
        TestSupport.signedIn(false, false, "token");
        ActivitySignUp signUp = signUpScreen("9000000003", "other@example.com");
        signUp.findViewById(R.id.textview_signup).performClick();

        assertTrue(TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(TestSupport.dialogShows("This mobile number is registered with another email address. Use \"Already registered?\" to sign in."));
        assertFalse(signUp.registering);
        assertTrue(signUp.findViewById(R.id.edittext_signup_mob).isEnabled());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void alreadyRegisteredLinkCarriesTheFieldsAndBackReturns() {
        TestSupport.signedIn(false, false, "token");
        ActivitySignUp signUp = signUpScreen("9000000004", "fourth@example.com");
        signUp.findViewById(R.id.textview_signup_already).performClick();

        Intent already = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ActivityAlreadyRegistered.class.getName(), already.getComponent().getClassName());
        assertEquals("9000000004", already.getStringExtra("signupMobile"));
        assertEquals("fourth@example.com", already.getStringExtra("signupEmail"));
        assertTrue(signUp.isFinishing());

        ActivityAlreadyRegistered screen = Robolectric.buildActivity(ActivityAlreadyRegistered.class, already).setup().get();
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivitySignUp.class.getName(), back.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        ActivitySignUp again = Robolectric.buildActivity(ActivitySignUp.class, back).setup().get();
        assertEquals("9000000004", ((EditText) again.findViewById(R.id.edittext_signup_mob)).getText().toString());
        assertEquals("fourth@example.com", ((EditText) again.findViewById(R.id.edittext_signup_email)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void withoutTokenSignUpWaitsForItThenRegisters() throws Exception {
        TestSupport.signedIn(false, false, "");
        ActivitySignUp signUp = signUpScreen("9000000005", "fifth@example.com");
        signUp.findViewById(R.id.textview_signup).performClick();

        Intent tokenRequest = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), tokenRequest.getComponent().getClassName());
        assertNull(TestSupport.nextStarted(signUp, 300));
        assertTrue(signUp.registering);
        Robolectric.buildIntentService(RegistrationIntentService.class, tokenRequest).create().get().onHandleIntent(tokenRequest);

        Intent next = TestSupport.nextStarted(signUp, 5000);
        assertEquals(ActivityVerification.class.getName(), next.getComponent().getClassName());
        String token = TestSupport.prefs().getString(app.getString(R.string.Devce_token), "");
        assertFalse(token.isEmpty());
        assertNotNull(server.otpFor("9000000005"));
    }

    @Test
    public void theScreenSendsItsAnalyticsEvent() {
        ShadowLog.clear();
        signUpScreen("", "");
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker"))
            sent |= item.msg.contains("category=" + app.getString(R.string.ga_signupscreen));
        assertTrue(sent);
    }
}
