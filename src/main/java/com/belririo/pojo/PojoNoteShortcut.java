/*
 * Holds a note id, title, folder id and type, all kept as Strings that start empty, so no getter
 * returns null unless a setter stored null.
 */
package com.belririo.pojo;

public class PojoNoteShortcut {
	
	/**
	 * The ids are Strings here rather than ints, unlike PojoNoteDetail.
	 */
	private String noteId;
	private String noteTitle;
	private String noteFolderId;
	private String noteType;
	
	public PojoNoteShortcut(){
		noteId="";
		noteTitle="";
		noteFolderId="";
		noteType="";
	}

	public String getNoteFolderId() {
		return noteFolderId;
	}

	public String getNoteId() {
		return noteId;
	}

	public String getNoteTitle() {
		return noteTitle;
	}

	public String getNoteType() {
		return noteType;
	}

	public void setNoteFolderId(String noteFolderId) {
		this.noteFolderId = noteFolderId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public void setNoteTitle(String noteTitle) {
		this.noteTitle = noteTitle;
	}

	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}
	
	
}
