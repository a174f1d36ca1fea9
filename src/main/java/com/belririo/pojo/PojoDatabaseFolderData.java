/*
 * Holds one folder's name, date, timestamp, local and server ids, locked state and synced state as
 * a plain mutable record with a getter and setter per field.
 */
package com.belririo.pojo;

public class PojoDatabaseFolderData {
	
	private String folderName;
	private String folderDate;
	private String folderDateTimestamp;
	private int folderLocalId;
	private int folderServerId;
	private int folderLockedState;
	/**
	 * The synced state is a String here, while the locked state is an int.
	 */
	private String folderSyncedState;
	
	/**
	 * Only the three int fields are set, to 0, which is also their Java default. The four String
	 * fields stay null, so getFolderName and the other String getters return null until their
	 * setters run.
	 */
	public PojoDatabaseFolderData(){
		folderLocalId=0;
		folderServerId=0;
		folderLockedState=0;
	}

	
	public String getFolderDate() {
		return folderDate;
	}

	public String getFolderDateTimestamp() {
		return folderDateTimestamp;
	}

	public int getFolderLocalId() {
		return folderLocalId;
	}

	public int getFolderLockedState() {
		return folderLockedState;
	}

	public String getFolderName() {
		return folderName;
	}

	public int getFolderServerId() {
		return folderServerId;
	}

	public String getFolderSyncedState() {
		return folderSyncedState;
	}

	public void setFolderDate(String folderDate) {
		this.folderDate = folderDate;
	}

	public void setFolderDateTimestamp(String folderDateTimestamp) {
		this.folderDateTimestamp = folderDateTimestamp;
	}

	public void setFolderLocalId(int folderLocalId) {
		this.folderLocalId = folderLocalId;
	}

	public void setFolderLockedState(int folderLockedState) {
		this.folderLockedState = folderLockedState;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setFolderServerId(int folderServerId) {
		this.folderServerId = folderServerId;
	}

	public void setFolderSyncedState(String folderSyncedState) {
		this.folderSyncedState = folderSyncedState;
	}

	
	
}
