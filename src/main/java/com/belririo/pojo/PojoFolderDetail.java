/*
 * Holds a folder's local and server ids, locked flag, name, synced state, date and timestamp as a
 * mutable record with one getter and setter per field.
 */
package com.belririo.pojo;

public class PojoFolderDetail {
	
	private int flocal_id;
	private int fserver_id;
	/**
	 * locked is an int here, while PojoSignupUser keeps its locked value as a String.
	 */
	private int locked;
	private String f_name;
	private String synced;
	private String folderDate;
	private String folderDateTimestamp;
	
	/**
	 * Unlike PojoDatabaseFolderData, every String here starts as an empty string and every int as
	 * 0, so no getter returns null unless a setter stores null.
	 */
	public PojoFolderDetail(){
		flocal_id=0;
		fserver_id=0;
		locked=0;
		f_name="";
		synced="";
		folderDate="";
		folderDateTimestamp="";
	}

	public String getF_name() {
		return f_name;
	}

	public int getFlocal_id() {
		return flocal_id;
	}

	public String getFolderDate() {
		return folderDate;
	}

	public String getFolderDateTimestamp() {
		return folderDateTimestamp;
	}

	public int getFserver_id() {
		return fserver_id;
	}

	public int getLocked() {
		return locked;
	}

	public String getSynced() {
		return synced;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public void setFlocal_id(int flocal_id) {
		this.flocal_id = flocal_id;
	}

	public void setFolderDate(String folderDate) {
		this.folderDate = folderDate;
	}

	public void setFolderDateTimestamp(String folderDateTimestamp) {
		this.folderDateTimestamp = folderDateTimestamp;
	}

	public void setFserver_id(int fserver_id) {
		this.fserver_id = fserver_id;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	public void setSynced(String synced) {
		this.synced = synced;
	}

	
	
}
