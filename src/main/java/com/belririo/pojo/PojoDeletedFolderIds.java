/*
 * Holds a single int server id, fserver_id, that starts at 0 and changes only through its setter.
 */
package com.belririo.pojo;

public class PojoDeletedFolderIds {
	private int fserver_id;
	
	public PojoDeletedFolderIds(){
		fserver_id=0;
	}

	public int getFserver_id() {
		return fserver_id;
	}

	public void setFserver_id(int fserver_id) {
		this.fserver_id = fserver_id;
	}
	
}
