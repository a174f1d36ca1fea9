/*
 * Holds one tag name string, starting empty, with a plain getter and setter.
 */
package com.belririo.pojo;

public class PojoSyncTag {

    private String tag_name = "";

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
