/*
 * Handles the reply to an image sync upload started by SyncThread. On success it passes the
 * response and the collected image files to the application. On failure it broadcasts an error and
 * ends the sync.
 */
package com.belririo.application;

import android.content.Intent;

import com.belririo.pojo.PojoSync;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class ImageSyncCallback implements Callback {
    final SyncThread thread;

    ImageSyncCallback(SyncThread syncThread) {
        this.thread = syncThread;
    }

    public void onSyncSuccess(PojoSync pojoSync, Response response) {
        // Passes the application's imageFiles list, which SyncThread filled just before the
        // upload.
        this.thread.application.handleSyncResponse(pojoSync, this.thread.syncType, this.thread.application.imageFiles, this.thread.refresh);
    }

    @Override
    public void failure(RetrofitError error) {
        // Receivers listening for the "syncReceiver" action get syncStatus "syncError".
        Intent intent = new Intent("syncReceiver");
        intent.putExtra("syncStatus", "syncError");
        this.thread.application.sendBroadcast(intent);
        // Runs after the broadcast, so the application closes out this sync type and its refresh
        // flag.
        this.thread.application.onSyncFinished(this.thread.syncType, this.thread.refresh);
    }

    @Override
    public void success(Object obj, Response response) {
        onSyncSuccess((PojoSync) obj, response);
    }
}
