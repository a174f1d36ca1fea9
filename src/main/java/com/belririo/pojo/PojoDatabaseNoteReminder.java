/*
 * Holds a note reminder entry as Strings behind plain getters and setters: the note's id and
 * server id, its folder id and name, the reminder text and id, tags and type.
 */
package com.belririo.pojo;

/**
 * No constructor is declared, so the default one leaves all eight fields null and every getter
 * returns null until its setter is called.
 */
public class PojoDatabaseNoteReminder {
	
	/**
	 * Ids here are Strings, while PojoDatabaseNoteData keeps the matching ids as ints, so values
	 * moved between the two need converting.
	 */
	private String noteFolderId;
	private String noteFolderName;
	private String noteId;
	private String noteReminder;
	private String noteReminderId;
	private String noteServerId;
	private String noteTags;
	private String noteType;


	public String getNoteFolderId() {
		return noteFolderId;
	}


	public String getNoteFolderName() {
		return noteFolderName;
	}


	public String getNoteId() {
		return noteId;
	}


	public String getNoteReminder() {
		return noteReminder;
	}


	public String getNoteReminderId() {
		return noteReminderId;
	}


	public String getNoteServerId() {
		return noteServerId;
	}


	public String getNoteTags() {
		return noteTags;
	}


	public String getNoteType() {
		return noteType;
	}


	public void setNoteFolderId(String noteFolderId) {
		this.noteFolderId = noteFolderId;
	}


	public void setNoteFolderName(String noteFolderName) {
		this.noteFolderName = noteFolderName;
	}


	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}


	public void setNoteReminder(String noteReminder) {
		this.noteReminder = noteReminder;
	}


	public void setNoteReminderId(String noteReminderId) {
		this.noteReminderId = noteReminderId;
	}


	public void setNoteServerId(String noteServerId) {
		this.noteServerId = noteServerId;
	}


	public void setNoteTags(String noteTags) {
		this.noteTags = noteTags;
	}


	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}
	
	
}
