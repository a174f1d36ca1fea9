/*
 * Runs the application's queued image sync jobs one at a time. Each message that reports no error
 * starts the next job in the list. After the last job, the list and its index are reset.
 */
package com.belririo.application;

import android.os.Handler;
import android.os.Message;

import com.belririo.pojo.PojoSyncImageData;

class SyncImageHandler extends Handler {
    final MyApplication application;

    SyncImageHandler(MyApplication application) {
        this.application = application;
    }

    public void handleMessage(Message msg) {
        // Any other Error value, or none at all, leaves the index and the list as they are, so the
        // queue stops moving forward.
        if ("noError".equalsIgnoreCase(msg.getData().getString("Error"))) {
            int nextIndex = this.application.imageSyncIndex + 1;
            // With three queued items at index 1, nextIndex 2 is in range, so the index becomes 2
            // and item 2 starts. At index 2, nextIndex 3 is out of range and the run ends.
            if (nextIndex < this.application.imageSyncList.size()) {
                this.application.imageSyncIndex++;
                this.application.startSyncTask(((PojoSyncImageData)
                                this.application.imageSyncList.get(nextIndex)).getSyncType(),
                        ((PojoSyncImageData) this.application.imageSyncList.get(nextIndex)).getSyncedState(),
                        ((PojoSyncImageData) this.application.imageSyncList.get(nextIndex)).getNoteLocalId(),
                        ((PojoSyncImageData) this.application.imageSyncList.get(nextIndex)).getFolderLocalId(),
                        ((PojoSyncImageData) this.application.imageSyncList.get(nextIndex)).getNoteImageFiles(),
                        ((PojoSyncImageData) this.application.imageSyncList.get(nextIndex)).isWithImage());
                return;
            }
            // The index goes back to zero so the next queue starts from its first item.
            this.application.imageSyncIndex = 0;
            this.application.imageSyncList.clear();
        }
    }
}
