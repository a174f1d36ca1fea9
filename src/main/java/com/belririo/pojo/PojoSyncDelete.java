/*
 * Holds two string ids, one for a deleted folder and one for deleted notes, each starting empty
 * and exposed through plain getters and setters.
 */
package com.belririo.pojo;

public class PojoSyncDelete {

    /**
     * Both fields start as empty strings, so a getter returns empty text rather than null until a
     * setter stores something else.
     */
    private String deleted_folder_id = "";
    private String deleted_notes_id = "";

    public String getDeleted_folder_id() {
        return deleted_folder_id;
    }

    public String getDeleted_notes_id() {
        return deleted_notes_id;
    }

    public void setDeleted_folder_id(String deleted_folder_id) {
        this.deleted_folder_id = deleted_folder_id;
    }

    public void setDeleted_notes_id(String deleted_notes_id) {
        this.deleted_notes_id = deleted_notes_id;
    }
}
