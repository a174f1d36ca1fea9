/*
 * Decides at launch which screen opens next, from the stored registration and verification flags.
 * The first resume branches on whether a device token is stored and whether the network is up. It
 * then hands off to a background task or to checkPlayServices. A recoverable Play Services error
 * shows the platform dialog and sets retryPlayServices, so the next resume repeats the check.
 * openNextScreen opens the folder list, verification or sign-up screen without animation and
 * finishes the splash.
 */
package com.belririo;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belririo.util.NetworkUtils;

/**
 * Class which handles the splash screen
 */
public class ActivitySplash extends NoteBaseActivity {

    boolean isRegistered = false;
    boolean isVerified = false;
    /**
     * Set when the recoverable-error dialog is shown; the next resume clears it and checks again.
     */
    private boolean retryPlayServices = false;
    /**
     * Limits the start-up logic to the first resume, so coming back from a dialog or another
     * screen does not restart it.
     */
    private boolean firstResume = true;

    /**
     * Function to check if google play services is installed in the device SDK
     */
    private void checkPlayServices() {
        int checkPlayServics = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (checkPlayServics != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(checkPlayServics)) {
                retryPlayServices = true;
                GooglePlayServicesUtil.getErrorDialog(checkPlayServics, this, 9000, new SplashCancelListener(this)).show();
            } else {
                // A non-recoverable error only shows an alert; no screen is opened from here.
                showAlertDialog(getResources().getString(R.string.msg_alert),
                        getResources().getString(R.string.playservice_cancelled));
            }
        } else {
            // On success the token service is started and navigation follows at once, without
            // waiting for the service.
            startService(new Intent(this, RegistrationIntentService.class).putExtra("fromClass", "splashScreen"));
            openNextScreen();
        }
    }

    /**
     * Function to launch next screen
     */
    final void openNextScreen() {
        // For example registered true with verified false opens verification, registered and
        // verified opens the folder list, and unregistered opens sign-up.
        if (isRegistered) {
            if (isVerified) {

                startActivity(new Intent(this, ActivityFolderList.class)
                        .putExtra("fromClassForRate", "splash")
                        .putExtra("isFolderSearched", false)
                        .putExtra("searchedFolderText", ""));
            } else {
                startActivity(new Intent(this, ActivityVerification.class));
            }
        } else {
            startActivity(new Intent(this, ActivitySignUp.class));
        }
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            prefsEditor.putString(getResources().getString(R.string.pref_currentClass),
                    getResources().getString(R.string.header_splash)).apply();

            isRegistered = prefs.getBoolean(getResources().getString(R.string.pref_registered), false);
            isVerified = prefs.getBoolean(getResources().getString(R.string.pref_verified), false);
            if (prefs.getString(getResources().getString(R.string.Devce_token), "").trim().length() > 0) {
                // With a stored token neither the network nor Play Services is checked, and the
                // task runs on a new thread.
                new Thread(new SplashNavigationTask(this)).start();
            } else {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    checkPlayServices();    // If the device has network connectivity, check for play service
                } else { // device has no network connectivity
                    new Thread(new SplashDelayTask(this)).start();
                }
            }
        } else {
            if (retryPlayServices) {
                retryPlayServices = false;
                checkPlayServices();
            }
        }
    }
}
