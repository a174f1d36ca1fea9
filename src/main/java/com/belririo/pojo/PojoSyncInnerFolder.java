/*
 * Describes one folder as five string fields plus an ArrayList of PojoSyncInnerNote, so each
 * folder carries its own notes. Each string starts empty and the list starts as a new empty
 * ArrayList, so a fresh folder returns no null values.
 */
package com.belririo.pojo;

import java.util.ArrayList;

public class PojoSyncInnerFolder {
    /**
     * Ids, the lock state and the date are all kept as text, so they hold exactly the string given
     * to their setters.
     */
    private String folder_serverid="";
    private String folder_localid="";
    private String folder_name="";
    private String folder_locked="";
    private String folder_date="";
    /**
     * getNotes hands out this same list object, not a copy, so adding to the returned list changes
     * the folder; setNotes replaces the reference with whatever is passed, including null.
     */
    private ArrayList<PojoSyncInnerNote> notes = new ArrayList<>();

    public String getFolder_date() {
        return folder_date;
    }

    public String getFolder_localid() {
        return folder_localid;
    }

    public String getFolder_locked() {
        return folder_locked;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getFolder_serverid() {
        return folder_serverid;
    }

    public ArrayList<PojoSyncInnerNote> getNotes() {
        return notes;
    }

    public void setFolder_date(String folder_date) {
        this.folder_date = folder_date;
    }

    public void setFolder_localid(String folder_localid) {
        this.folder_localid = folder_localid;
    }

    public void setFolder_locked(String folder_locked) {
        this.folder_locked = folder_locked;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public void setFolder_serverid(String folder_serverid) {
        this.folder_serverid = folder_serverid;
    }

    public void setNotes(ArrayList<PojoSyncInnerNote> notes) {
        this.notes = notes;
    }
}
