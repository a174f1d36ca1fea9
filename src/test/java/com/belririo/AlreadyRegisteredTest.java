/*
 * Runs the already-registered flow end to end against a NoteServer that is started once for the
 * class. Each test adds a verified user bound to a device id, opens the sign-up screen's link and
 * fills in the mobile number and email. It then waits for the screen's registering flag to clear,
 * answers any dialogs, and completes OTP verification. Finally it asserts the server's user
 * record, the local settings database and the verified preference. A static counter gives each
 * test instance its own ANDROID_ID, so users registered on this device differ from those on
 * "another-device".
 */
package com.belririo;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoSettings;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.NoteServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The already-registered check against the server stand-in, from the sign-up screen's link: the
 * check that passes, and each branch of the change flags with its dialog, its profile update and
 * the OTP verification that applies the change.
 */
@RunWith(RobolectricTestRunner.class)
public class AlreadyRegisteredTest {

    /**
     * This one server is shared by every test in the class, and its store accumulates users across
     * them.
     */
    private static NoteServer server;
    private static int devices;
    /**
     * JUnit creates a new instance for each test, so the counter yields "device-1", "device-2" and
     * so on, one per test.
     */
    private final String thisDevice = "device-" + ++devices;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by check and read by verify and the assertions; a test that calls check twice replaces
     * it with the newer screen.
     */
    private ActivityAlreadyRegistered screen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Before
    public void setUp() {
        // Users created with thisDevice count as registered on this device, while those given
        // another id lead to the device-change branches.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, thisDevice);
        // Starts not registered and not verified but with a token; the last test overrides this
        // with an empty token.
        TestSupport.signedIn(false, false, "token");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Adds the user to the server's store, marks it verified and binds it to the given device id;
     * the store assigns userId.
     */
    private Store.User user(String mobile, String email, String device) {
        Store.User user = server.store().addUser(mobile, email);
        user.verified = true;
        user.uniqueId = device;
        return user;
    }

    /** From the sign-up screen's link, enters the two fields and waits for the check's reply. */
    private void check(String mobile, String email) throws Exception {
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, new Intent(app, ActivitySignUp.class)).setup().get();
        signUp.findViewById(R.id.textview_signup_already).performClick();
        screen = Robolectric.buildActivity(ActivityAlreadyRegistered.class, shadowOf(signUp).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_already_mobileno)).setText(mobile);
        ((EditText) screen.findViewById(R.id.edittext_already_emailid)).setText(email);
        screen.findViewById(R.id.textview_already_reg_ok).performClick();
        // The flag is true right after the click while the request is in flight; the next line
        // gives the reply up to 5000 ms to clear it.
        assertTrue(screen.registering);
        assertTrue(TestSupport.idleUntil(() -> !screen.registering, 5000));
    }

    private void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's handlers run, so the next dialog or started
        // activity exists before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog must hold the field; otherwise findViewById returns null and setText
     * throws.
     */
    private void type(int field, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
    }

    private void ok(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Waits for the OTP screen, enters the OTP sent to this mobile number and waits for the folders. */
    private void verify(String otpMobile) throws Exception {
        // Expects verification as the next screen within 5000 ms, and builds it from that intent
        // so its extras carry over.
        Intent otpScreen = TestSupport.nextStarted(screen, 5000);
        assertEquals(ActivityVerification.class.getName(), otpScreen.getComponent().getClassName());
        ActivityVerification verification = Robolectric.buildActivity(ActivityVerification.class, otpScreen).setup().get();
        ((EditText) verification.findViewById(R.id.edittext_verification_otp)).setText(server.otpFor(otpMobile));
        verification.findViewById(R.id.txt_verification_ok).performClick();
        assertEquals(ActivityFolderList.class.getName(), TestSupport.nextStarted(verification, 5000).getComponent().getClassName());
    }

    /**
     * The server's user object is updated in place, so the device id must now be thisDevice, and
     * local settings and pref_verified must match too.
     */
    private void assertAccount(Store.User user, String mobile, String email) {
        assertEquals(mobile, user.mobile);
        assertEquals(email, user.email);
        assertEquals(thisDevice, user.uniqueId);
        PojoSettings settings = MyApplication.getDatabase().getSettings();
        assertEquals(mobile, settings.getMobile_no());
        assertEquals(email, settings.getEmail_add());
        assertTrue(TestSupport.prefs().getBoolean(app.getString(R.string.pref_verified), false));
    }

    @Test
    public void matchingAccountGoesStraightToVerification() throws Exception {
        Store.User user = user("9300000001", "same@example.com", thisDevice);
        // Mobile, email and device all match, so no dialog appears and the check stores the user
        // id and mobile number before verification.
        check("9300000001", "same@example.com");
        assertEquals(user.userId, TestSupport.prefs().getString(app.getString(R.string.pref_verificationparam_userid), ""));
        assertEquals("9300000001", TestSupport.prefs().getString(app.getString(R.string.pref_mobileNumber), ""));
        verify("9300000001");
        assertAccount(user, "9300000001", "same@example.com");
    }

    @Test
    public void newMobileNumber() throws Exception {
        Store.User user = user("9300000002", "mobile@example.com", thisDevice);
        // Only the mobile number differs; yes confirms the change, and the dialog then asks for
        // the new number.
        check("9300000092", "mobile@example.com");
        yes();
        type(R.id.edittext_mobilechange, "9300000092");
        ok(R.id.text_mobilechange_right);
        // The OTP goes to the new number.
        verify("9300000092");
        assertAccount(user, "9300000092", "mobile@example.com");
    }

    @Test
    public void newEmailAddress() throws Exception {
        Store.User user = user("9300000003", "old3@example.com", thisDevice);
        check("9300000003", "new3@example.com");
        yes();
        type(R.id.edittext_emailchange, "new3@example.com");
        ok(R.id.text_emailchange_right);
        // Only the email changed, so the OTP still goes to the unchanged mobile number.
        verify("9300000003");
        assertAccount(user, "9300000003", "new3@example.com");
    }

    @Test
    public void newMobileNumberAndEmailAddressOnTheRegisteredDevice() throws Exception {
        Store.User user = user("9300000004", "old4@example.com", thisDevice);
        check("9300000094", "new4@example.com");
        yes();
        type(R.id.edittext_bothchange_mob, "9300000094");
        type(R.id.edittext_bothchange_email, "new4@example.com");
        ok(R.id.text_bothchange_right);
        verify("9300000094");
        assertAccount(user, "9300000094", "new4@example.com");
    }

    @Test
    public void newEmailAddressOnAnotherDeviceNeedsTheRegisteredOne() throws Exception {
        // Bound to another device with a different email, the dialog asks for the registered email
        // as well as the new one.
        Store.User user = user("9300000005", "old5@example.com", "another-device");
        check("9300000005", "new5@example.com");
        yes();
        type(R.id.edittext_edchange_oldemail, "wrong5@example.com");
        type(R.id.edittext_edchange_email, "new5@example.com");
        ok(R.id.text_emaildevicechange_right);
        // A wrong registered email shows the server's message and opens no screen.
        assertTrue(TestSupport.idleUntil(() -> TestSupport.dialogShows("The registered email address you entered is wrong."), 5000));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A second check builds a fresh sign-up screen and replaces screen.
        check("9300000005", "new5@example.com");
        yes();
        assertEquals("o***@example.com", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittext_edchange_oldemail)).getHint().toString());
        type(R.id.edittext_edchange_oldemail, "old5@example.com");
        type(R.id.edittext_edchange_email, "new5@example.com");
        ok(R.id.text_emaildevicechange_right);
        verify("9300000005");
        assertAccount(user, "9300000005", "new5@example.com");
    }

    @Test
    public void newMobileNumberOnAnotherDeviceAsksToMoveIt() throws Exception {
        Store.User user = user("9300000006", "mobile6@example.com", "another-device");
        check("9300000096", "mobile6@example.com");
        yes();
        type(R.id.edittext_mobilechange, "9300000096");
        ok(R.id.text_mobilechange_right);
        // After the number change on another device, the device-change alert appears, and the
        // second yes accepts moving the account here.
        assertTrue(TestSupport.dialogShows(app.getString(R.string.devicechange_alert)));
        yes();
        verify("9300000096");
        assertAccount(user, "9300000096", "mobile6@example.com");
    }

    @Test
    public void accountOnAnotherDeviceAsksToMoveIt() throws Exception {
        Store.User user = user("9300000007", "device7@example.com", "another-device");
        check("9300000007", "device7@example.com");
        // Same mobile and email but another device, so the device-change alert shows straight
        // after the check.
        assertTrue(TestSupport.dialogShows(app.getString(R.string.devicechange_alert)));
        yes();
        verify("9300000007");
        assertAccount(user, "9300000007", "device7@example.com");
    }

    @Test
    public void unknownAccountShowsTheServersMessage() throws Exception {
        // No user was added, so the server's message is shown.
        check("9300000008", "nobody@example.com");
        assertTrue(TestSupport.dialogShows("No account is registered with this mobile number or email address. Please sign up."));
        // The input stays enabled and nothing is started.
        assertTrue(screen.findViewById(R.id.edittext_already_mobileno).isEnabled());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowPlayServicesPresent.class)
    public void withoutTokenTheCheckWaitsForIt() throws Exception {
        // Bound to this device, so once the check runs it matches and leads straight to
        // verification.
        user("9300000009", "wait@example.com", thisDevice);
        TestSupport.signedIn(false, false, "");
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, new Intent(app, ActivitySignUp.class)).setup().get();
        signUp.findViewById(R.id.textview_signup_already).performClick();
        screen = Robolectric.buildActivity(ActivityAlreadyRegistered.class, shadowOf(signUp).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_already_mobileno)).setText("9300000009");
        ((EditText) screen.findViewById(R.id.edittext_already_emailid)).setText("wait@example.com");
        screen.findViewById(R.id.textview_already_reg_ok).performClick();

        Intent tokenRequest = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), tokenRequest.getComponent().getClassName());
        // Running onHandleIntent directly on the test thread supplies the token, after which the
        // screen opens verification within 5000 ms.
        Robolectric.buildIntentService(RegistrationIntentService.class, tokenRequest).create().get().onHandleIntent(tokenRequest);
        assertEquals(ActivityVerification.class.getName(), TestSupport.nextStarted(screen, 5000).getComponent().getClassName());
    }
}
