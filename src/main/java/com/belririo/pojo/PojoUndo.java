/*
 * Pairs an image name with an image operation string, both starting empty; the class stores each
 * as given and applies no check to either value.
 */
package com.belririo.pojo;

public class PojoUndo {
    private String imageName = "";
    private String imageOperation = "";

    public String getImageName() {
        return imageName;
    }

    public String getImageOperation() {
        return imageOperation;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageOperation(String imageOperation) {
        this.imageOperation = imageOperation;
    }
}
