/*
 * Top-level holder of a list of PojoSyncInnerFolder; the getter returns the live list and the
 * setter replaces it without copying.
 */
package com.belririo.pojo;

import java.util.ArrayList;

public class PojoSyncUpdate {
    private ArrayList<PojoSyncInnerFolder> folder = new ArrayList<>();

    public ArrayList<PojoSyncInnerFolder> getFolder() {
        return folder;
    }

    public void setFolder(ArrayList<PojoSyncInnerFolder> folder) {
        this.folder = folder;
    }
}
