/*
 * Holds one note's content and metadata as a mutable record with one getter and setter per field:
 * title, description, dates, ids, text size and color, tags, reminder, type and image fields. Two
 * folder ids, folderLocalId and folderLocalIdNew, are kept side by side with their own accessors,
 * and nothing in this class ties them together or checks them.
 */
package com.belririo.pojo;

public class PojoDatabaseNoteData {
	
	private String noteTitle;
	private String noteDescription;
	private String noteDate;
	private String noteDateTimeStamp;
	private int noteLocalId;
	private int noteServerId;
	private int folderLocalId;
	private int folderLocalIdNew;
	private int noteLockedState;
	/**
	 * Text size and color are stored as Strings, not numbers.
	 */
	private String noteTextSize;
	private String noteTextColor;
	private String noteSyncedState;
	private String noteTags;
	private String noteReminder;
	private String noteType;
	/**
	 * isNewImagePresent is typed String rather than boolean, so it can hold null or any text; its
	 * accessors are getIsNewImagePresent and setIsNewImagePresent.
	 */
	private String isNewImagePresent;
	/**
	 * noteImages and noteImagesDeleted each hold a single String, so several images would have to
	 * be packed into and read out of that text by code outside this class.
	 */
	private String noteImages;
	private String noteImagesDeleted;
	
	/**
	 * Only the five int fields are assigned, each to 0, the Java default. All thirteen String
	 * fields are left null, so their getters return null until set.
	 */
	public PojoDatabaseNoteData(){
		noteLocalId=0;
		noteServerId=0;
		folderLocalId=0;
		folderLocalIdNew=0;
		noteLockedState=0;
	}


	public int getFolderLocalId() {
		return folderLocalId;
	}


	public int getFolderLocalIdNew() {
		return folderLocalIdNew;
	}


	public String getIsNewImagePresent() {
		return isNewImagePresent;
	}


	public String getNoteDate() {
		return noteDate;
	}


	public String getNoteDateTimeStamp() {
		return noteDateTimeStamp;
	}


	public String getNoteDescription() {
		return noteDescription;
	}


	public String getNoteImages() {
		return noteImages;
	}


	public String getNoteImagesDeleted() {
		return noteImagesDeleted;
	}


	public int getNoteLocalId() {
		return noteLocalId;
	}


	public int getNoteLockedState() {
		return noteLockedState;
	}


	public String getNoteReminder() {
		return noteReminder;
	}


	public int getNoteServerId() {
		return noteServerId;
	}


	public String getNoteSyncedState() {
		return noteSyncedState;
	}


	public String getNoteTags() {
		return noteTags;
	}


	public String getNoteTextColor() {
		return noteTextColor;
	}


	public String getNoteTextSize() {
		return noteTextSize;
	}


	public String getNoteTitle() {
		return noteTitle;
	}


	public String getNoteType() {
		return noteType;
	}


	public void setFolderLocalId(int folderLocalId) {
		this.folderLocalId = folderLocalId;
	}


	public void setFolderLocalIdNew(int folderLocalIdNew) {
		this.folderLocalIdNew = folderLocalIdNew;
	}


	public void setIsNewImagePresent(String isNewImagePresent) {
		this.isNewImagePresent = isNewImagePresent;
	}


	public void setNoteDate(String noteDate) {
		this.noteDate = noteDate;
	}


	public void setNoteDateTimeStamp(String noteDateTimeStamp) {
		this.noteDateTimeStamp = noteDateTimeStamp;
	}


	public void setNoteDescription(String noteDescription) {
		this.noteDescription = noteDescription;
	}


	public void setNoteImages(String noteImages) {
		this.noteImages = noteImages;
	}


	public void setNoteImagesDeleted(String noteImagesDeleted) {
		this.noteImagesDeleted = noteImagesDeleted;
	}


	/**
	 * Setters store values as given with no range check, so a zero or negative id is accepted.
	 */
	public void setNoteLocalId(int noteLocalId) {
		this.noteLocalId = noteLocalId;
	}


	public void setNoteLockedState(int noteLockedState) {
		this.noteLockedState = noteLockedState;
	}


	public void setNoteReminder(String noteReminder) {
		this.noteReminder = noteReminder;
	}


	public void setNoteServerId(int noteServerId) {
		this.noteServerId = noteServerId;
	}


	public void setNoteSyncedState(String noteSyncedState) {
		this.noteSyncedState = noteSyncedState;
	}


	public void setNoteTags(String noteTags) {
		this.noteTags = noteTags;
	}


	public void setNoteTextColor(String noteTextColor) {
		this.noteTextColor = noteTextColor;
	}


	public void setNoteTextSize(String noteTextSize) {
		this.noteTextSize = noteTextSize;
	}


	public void setNoteTitle(String noteTitle) {
		this.noteTitle = noteTitle;
	}


	public void setNoteType(String noteType) {
		this.noteType = noteType;
	}
	
	
}
