/*
 * Describes one note as ten string fields and two lists, one of PojoSyncInnerNoteImages and one of
 * PojoSyncInnerNoteTag, and is the element type of the notes list in PojoSyncInnerFolder. Every
 * field has a getter and a setter that read or replace it directly, with no checks or conversion.
 * Strings start empty and both lists start as new empty ArrayLists, so a fresh note returns no
 * null values.
 */
package com.belririo.pojo;

import java.util.ArrayList;

public class PojoSyncInnerNote {
    /**
     * Text size, background color, lock state, reminder and type are all stored as strings, so
     * each holds only the text its setter was given.
     */
    private String note_serverid = "";
    private String note_localid = "";
    private String note_title = "";
    private String note_description = "";
    private String note_date = "";
    private String note_textsize = "";
    private String note_bgcolor = "";
    private String note_locked = "";
    private String note_reminder = "";
    private String note_type = "";
    private ArrayList<PojoSyncInnerNoteImages> note_images = new ArrayList<>();
    private ArrayList<PojoSyncInnerNoteTag> sync_tag = new ArrayList<>();

    public String getNote_bgcolor() {
        return note_bgcolor;
    }

    public String getNote_date() {
        return note_date;
    }

    public String getNote_description() {
        return note_description;
    }

    /**
     * Returns the live list held by this note, so adding images to the returned list changes the
     * note itself.
     */
    public ArrayList<PojoSyncInnerNoteImages> getNote_images() {
        return note_images;
    }

    public String getNote_localid() {
        return note_localid;
    }

    public String getNote_locked() {
        return note_locked;
    }

    public String getNote_reminder() {
        return note_reminder;
    }

    public String getNote_serverid() {
        return note_serverid;
    }

    public String getNote_textsize() {
        return note_textsize;
    }

    public String getNote_title() {
        return note_title;
    }

    public String getNote_type() {
        return note_type;
    }

    /**
     * Like getNote_images, this returns the note's own tag list, not a copy.
     */
    public ArrayList<PojoSyncInnerNoteTag> getSync_tag() {
        return sync_tag;
    }

    public void setNote_bgcolor(String note_bgcolor) {
        this.note_bgcolor = note_bgcolor;
    }

    public void setNote_date(String note_date) {
        this.note_date = note_date;
    }

    public void setNote_description(String note_description) {
        this.note_description = note_description;
    }

    /**
     * Stores the passed list reference without copying it, so later changes to that list show
     * through this note.
     */
    public void setNote_images(ArrayList<PojoSyncInnerNoteImages> note_images) {
        this.note_images = note_images;
    }

    public void setNote_localid(String note_localid) {
        this.note_localid = note_localid;
    }

    public void setNote_locked(String note_locked) {
        this.note_locked = note_locked;
    }

    public void setNote_reminder(String note_reminder) {
        this.note_reminder = note_reminder;
    }

    public void setNote_serverid(String note_serverid) {
        this.note_serverid = note_serverid;
    }

    public void setNote_textsize(String note_textsize) {
        this.note_textsize = note_textsize;
    }

    public void setNote_title(String note_title) {
        this.note_title = note_title;
    }

    public void setNote_type(String note_type) {
        this.note_type = note_type;
    }

    public void setSync_tag(ArrayList<PojoSyncInnerNoteTag> sync_tag) {
        this.sync_tag = sync_tag;
    }
}
