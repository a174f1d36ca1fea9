/*
 * Sends one sync request on a background thread, and only when the network is available. The
 * "simple" type posts only the request JSON. The "image" type uploads the JSON together with local
 * image files as a multipart body. The application builds the JSON from the type, local id, offset
 * and limit. The reply goes to SimpleSyncCallback or ImageSyncCallback, which read this thread's
 * fields. The application's imageFiles list is shared: this thread refills it and the image
 * callback reads it later.
 */
package com.belririo.application;

import com.belririo.constants.AppConstants;
import com.belririo.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

class SyncThread extends Thread {
    final MyApplication application;
    final String syncType;
    final String localId;
    final int offset;
    final int limit;
    final boolean refresh;
    /**
     * A comma-separated list of image file names or URLs.
     */
    final String imagePaths;

    SyncThread(MyApplication application, String syncType, String localId, int offset, int limit, boolean refresh, String imagePaths) {
        this.application = application;
        this.syncType = syncType;
        this.localId = localId;
        this.offset = offset;
        this.limit = limit;
        this.refresh = refresh;
        this.imagePaths = imagePaths;
    }

    public void run() {
        // With no network, nothing is sent and no callback runs.
        if (NetworkUtils.isNetworkAvailable(application.getApplicationContext())) {
            // The list is cleared first, so files from an earlier sync are not sent again or
            // handed to the callback.
            application.imageFiles.clear();
            ArrayList<String> imagePathList;
            int i;
            // Types other than simple or image (compared ignoring case) send nothing.
            if (syncType.equalsIgnoreCase("simple")) {
                String postJson = application.buildSyncRequestJson(syncType, localId, offset, limit);
                application.apiService.syncData(postJson, new SimpleSyncCallback(this));
            } else if (syncType.equalsIgnoreCase("image")) {
                // An empty string gives no list, so the upload carries only the JSON part.
                if(imagePaths.length() > 0){
                    String[] imagePathArr = imagePaths.split(",");
                    imagePathList = new ArrayList(Arrays.asList(imagePathArr));
                } else{
                    imagePathList = null;
                }

                // only local files are uploaded, remote urls are skipped
                if (imagePathList != null && imagePathList.size() > 0) {
                    for (i = 0; i < imagePathList.size(); i++) {
                        // With a.jpg and b.jpg in the list, both become files inside imageDir. An
                        // entry starting with http adds nothing.
                        if (!imagePathList.get(i).startsWith("http")) {
                            application.imageFiles.add(new File(AppConstants.imageDir, imagePathList.get(i)));
                        }
                    }
                }
                MultipartTypedOutput multipartTypedOutput = new MultipartTypedOutput();
                String postJson = application.buildSyncRequestJson(syncType, localId, offset, limit);
                multipartTypedOutput.addPart("post_json", new TypedString(postJson));
                for (i = 0; i < application.imageFiles.size(); i++) {
                    File file = application.imageFiles.get(i);
                    TypedFile typedFile = new TypedFile("multipart/form-data", file);
                    // Every file goes under the same repeated field name, note_images[].
                    multipartTypedOutput.addPart("note_images[]", typedFile);
                }
                application.apiService.syncDataImage(multipartTypedOutput, new ImageSyncCallback(this));
            }
        }
    }
}
