/*
 * After a two-second pause, routes away from the splash screen by registration state. Registered
 * and verified users go to the folder list, registered but unverified ones to verification, and
 * all others to sign-up; the splash screen finishes in every case.
 */
package com.belririo;

import android.content.Intent;

import com.belririo.util.Logger;

class SplashNavigationTask implements Runnable {

    final ActivitySplash splashActivity;

    SplashNavigationTask(ActivitySplash parentActivity) {
        splashActivity = parentActivity;
    }

    @Override
    public void run() {
        try {
            // An interrupt is logged and only shortens the pause; navigation still happens.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            Logger.log(getClass().getSimpleName() + " thread",e.toString());
        }
        if (splashActivity.isRegistered) {
            if(splashActivity.isVerified) {
                // These extras open the folder list with no search active and with "splash" as the
                // origin for rating.
                splashActivity.startActivity(new Intent(splashActivity, ActivityFolderList.class)
                        .putExtra("fromClassForRate","splash")
                        .putExtra("isFolderSearched", false)
                        .putExtra("searchedFolderText", ""));
                splashActivity.overridePendingTransition(0, 0);
            } else {
                splashActivity.startActivity(new Intent(splashActivity, ActivityVerification.class));
                splashActivity.overridePendingTransition(0, 0);
            }
        } else {
            splashActivity.startActivity(new Intent(splashActivity, ActivitySignUp.class));
            splashActivity.overridePendingTransition(0,0);
        }
        splashActivity.finish();
    }
}
