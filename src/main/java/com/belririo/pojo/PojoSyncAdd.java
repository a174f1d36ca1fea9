/*
 * Wraps a list of PojoSyncInnerFolder entries that starts empty; getFolder returns the list
 * itself, so additions made through it stay in this object.
 */
package com.belririo.pojo;

import java.util.ArrayList;

public class PojoSyncAdd {
	private ArrayList<PojoSyncInnerFolder> folder;

	public PojoSyncAdd(){
		folder=new ArrayList<PojoSyncInnerFolder>();
	}
	
	public ArrayList<PojoSyncInnerFolder> getFolder() {
		return folder;
	}

	public void setFolder(ArrayList<PojoSyncInnerFolder> folder) {
		this.folder = folder;
	}

}
