/*
 * Holds one image name together with three display flags: whether the image is checked, whether
 * checkboxes show and whether an add-image entry shows.
 */
package com.belririo.pojo;

public class PojoNoteImageManipulations {
	
	private String imageName;
	private boolean isImageChecked;
	private boolean showCheckBoxes;
	private boolean toShowAddImage;
	
	/**
	 * The name starts empty and only toShowAddImage starts true; the other two flags start false.
	 */
	public PojoNoteImageManipulations(){
		imageName="";
		isImageChecked=false;
		showCheckBoxes=false;
		toShowAddImage=true;
	}

	public String getImageName() {
		return imageName;
	}

	public boolean isImageChecked() {
		return isImageChecked;
	}

	public boolean isShowCheckBoxes() {
		return showCheckBoxes;
	}

	public boolean isToShowAddImage() {
		return toShowAddImage;
	}

	/**
	 * This setter pairs with the isImageChecked getter; there is no setIsImageChecked method.
	 */
	public void setImageChecked(boolean isImageChecked) {
		this.isImageChecked = isImageChecked;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setShowCheckBoxes(boolean showCheckBoxes) {
		this.showCheckBoxes = showCheckBoxes;
	}

	public void setToShowAddImage(boolean toShowAddImage) {
		this.toShowAddImage = toShowAddImage;
	}
	
}
