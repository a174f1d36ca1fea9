package com.belririo;

import com.belririo.application.MyApplication;

/**
 * The app's MyApplication that counts the sync requests instead of sending them (there is no
 * server in the tests): for checking which screens ask for the automatic sync.
 */
public class SyncCountingApplication extends MyApplication {

    int syncRequests = 0;

    @Override
    public void scheduleSyncIfNeeded() {
        syncRequests++;
    }
}
