/*
 * Holds a single int server id, nserver_id, that starts at 0 and changes only through its setter.
 */
package com.belririo.pojo;

public class PojoDeletedNoteIds {
	private int nserver_id;
	
	public PojoDeletedNoteIds(){
		nserver_id=0;
	}

	public int getNserver_id() {
		return nserver_id;
	}

	public void setNserver_id(int nserver_id) {
		this.nserver_id = nserver_id;
	}
	
}
