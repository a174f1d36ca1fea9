/*
 * Carries a note's int local id, a folder's int local id, a synced state string and an image files
 * string, each read and replaced through plain accessors.
 */
package com.belririo.pojo;

public class PojoSyncRequestLocalIds {

    private int noteLocalId = 0;
    private int folderLocalId = 0;
    /**
     * Unlike the other fields, the synced state defaults to "add" rather than empty, so an object
     * whose setter is never called reports "add".
     */
    private String noteSyncedState = "add";
    private String noteImageFiles = "";

    public int getFolderLocalId() {
        return folderLocalId;
    }

    public String getNoteImageFiles() {
        return noteImageFiles;
    }

    public int getNoteLocalId() {
        return noteLocalId;
    }

    public String getNoteSyncedState() {
        return noteSyncedState;
    }

    public void setFolderLocalId(int mFolderLocalId) {
        this.folderLocalId = mFolderLocalId;
    }

    public void setNoteImageFiles(String mNoteImageFiles) {
        this.noteImageFiles = mNoteImageFiles;
    }

    public void setNoteLocalId(int mNoteLocalId) {
        this.noteLocalId = mNoteLocalId;
    }

    public void setNoteSyncedState(String mNoteSyncState) {
        this.noteSyncedState = mNoteSyncState;
    }
}
