/*
 * Holds one image url string for a note, starting empty, with a plain getter and setter.
 */
package com.belririo.pojo;

public class PojoSyncInnerNoteImages {
    private String note_image_url = "";

    public String getNote_image_url() {
        return note_image_url;
    }

    public void setNote_image_url(String note_image_url) {
        this.note_image_url = note_image_url;
    }
}
