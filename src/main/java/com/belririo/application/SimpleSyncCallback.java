/*
 * Handles the reply to a JSON-only sync started by SyncThread. On success it passes the response
 * to the application's handler. On failure it broadcasts a sync error and marks the sync finished.
 */
package com.belririo.application;

import android.content.Intent;

import com.belririo.pojo.PojoSync;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SimpleSyncCallback implements Callback {
    final SyncThread thread;

    SimpleSyncCallback(SyncThread syncThread) {
        this.thread = syncThread;
    }

    public void onSyncSuccess(PojoSync pojoSync, Response response) {
        // A new empty list is passed as the file list, because this kind of sync sends no images.
        this.thread.application.handleSyncResponse(pojoSync, this.thread.syncType, new ArrayList(), this.thread.refresh);
    }

    @Override
    public void failure(RetrofitError error) {
        // The failure path is the same as for image syncs: a "syncReceiver" broadcast with
        // syncStatus "syncError", then onSyncFinished with this thread's type and refresh flag.
        Intent intent = new Intent("syncReceiver");
        intent.putExtra("syncStatus", "syncError");
        this.thread.application.sendBroadcast(intent);
        this.thread.application.onSyncFinished(this.thread.syncType, this.thread.refresh);
    }

    @Override
    public void success(Object obj, Response response) {
        onSyncSuccess((PojoSync) obj, response);
    }
}
