/*
 * Holds one tag name string for a note's sync_tag list, starting empty.
 */
package com.belririo.pojo;

public class PojoSyncInnerNoteTag {
    private String sync_tag_name = "";

    public String getSync_tag_name() {
        return sync_tag_name;
    }

    public void setSync_tag_name(String sync_tag_name) {
        this.sync_tag_name = sync_tag_name;
    }
}
