/*
 * Mutable record of a folder local id and a note local id as ints, an image files string, a sync
 * type string, a synced state string and a with-image flag, all set and read through plain
 * accessors.
 */
package com.belririo.pojo;

public class PojoSyncImageData {
    /**
     * The int ids default to 0, the strings to empty and the flag to false, so an object never set
     * returns zero, empty or false values rather than null.
     */
    private int folderLocalId = 0;
    private int noteLocalId = 0;
    private String noteImageFiles = "";
    private String syncType = "";
    private String syncedState = "";
    private boolean isWithImage = false;

    public int getFolderLocalId() {
        return folderLocalId;
    }

    public String getNoteImageFiles() {
        return noteImageFiles;
    }

    public int getNoteLocalId() {
        return noteLocalId;
    }

    public String getSyncType() {
        return syncType;
    }

    public String getSyncedState() {
        return syncedState;
    }

    public boolean isWithImage() {
        return isWithImage;
    }

    public void setFolderLocalId(int folderLocalId) {
        this.folderLocalId = folderLocalId;
    }

    public void setIsWithImage(boolean withImage) {
        isWithImage = withImage;
    }

    public void setNoteImageFiles(String noteImageFiles) {
        this.noteImageFiles = noteImageFiles;
    }

    public void setNoteLocalId(int noteLocalId) {
        this.noteLocalId = noteLocalId;
    }

    /**
     * The parameter is named syncMode but is stored in syncType, which getSyncType returns.
     */
    public void setSyncType(String syncMode) {
        this.syncType = syncMode;
    }

    public void setSyncedState(String syncedState) {
        this.syncedState = syncedState;
    }
}
