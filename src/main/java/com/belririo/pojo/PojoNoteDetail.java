/*
 * Holds one note's ids, locked flag, title, description, dates, text size and color, synced state,
 * tags, reminder, reminder count, type and image fields as a mutable record with one getter and
 * setter per field. It covers much the same data as PojoDatabaseNoteData, but under snake_case
 * names, with one folder id instead of two and an added reminder count.
 */
package com.belririo.pojo;

public class PojoNoteDetail {
	
	private int nlocal_id;
	private int nserver_id;
	private int flocal_id;
	/**
	 * locked is an int flag whose values this class never checks.
	 */
	private int locked;
	private String ntitle;
	private String ndescription;
	private String ndate;
	private String ndatetimestamp;
	private String ntext_size;
	private String ntext_color;
	private String synced;
	private String note_tags;
	private String note_reminder;
	private String note_type;
	/**
	 * note_images and note_images_deleted each hold one String, so several images would have to be
	 * encoded in that text by whoever sets it.
	 */
	private String note_images;
	/**
	 * note_reminder_count is a String, so any arithmetic on it needs parsing by the caller.
	 */
	private String note_reminder_count;
	private String note_images_deleted;
	
	/**
	 * Every int starts at 0 and twelve of the thirteen Strings start empty. ndatetimestamp is not
	 * assigned here, so getNdatetimestamp returns null until setNdatetimestamp is called, while
	 * the other String getters return "".
	 */
	public PojoNoteDetail(){
		nlocal_id=0;
		nserver_id=0;
		flocal_id=0;
		locked=0;
		ntitle="";
		ndescription="";
		ndate="";
		ntext_size="";
		ntext_color="";
		synced="";
		note_tags="";
		note_reminder="";
		note_type="";
		note_images="";
		note_reminder_count="";
		note_images_deleted="";
	}

	public int getFlocal_id() {
		return flocal_id;
	}

	public int getLocked() {
		return locked;
	}

	public String getNdate() {
		return ndate;
	}

	public String getNdatetimestamp() {
		return ndatetimestamp;
	}

	public String getNdescription() {
		return ndescription;
	}

	public int getNlocal_id() {
		return nlocal_id;
	}

	public String getNote_images() {
		return note_images;
	}

	public String getNote_images_deleted() {
		return note_images_deleted;
	}

	public String getNote_reminder() {
		return note_reminder;
	}

	public String getNote_reminder_count() {
		return note_reminder_count;
	}

	public String getNote_tags() {
		return note_tags;
	}

	public String getNote_type() {
		return note_type;
	}

	public int getNserver_id() {
		return nserver_id;
	}

	public String getNtext_color() {
		return ntext_color;
	}

	public String getNtext_size() {
		return ntext_size;
	}

	public String getNtitle() {
		return ntitle;
	}

	public String getSynced() {
		return synced;
	}

	public void setFlocal_id(int flocal_id) {
		this.flocal_id = flocal_id;
	}

	public void setLocked(int locked) {
		this.locked = locked;
	}

	public void setNdate(String ndate) {
		this.ndate = ndate;
	}

	public void setNdatetimestamp(String ndatetimestamp) {
		this.ndatetimestamp = ndatetimestamp;
	}

	public void setNdescription(String ndescription) {
		this.ndescription = ndescription;
	}

	/**
	 * Setters store values exactly as passed, so null Strings and negative ids are accepted
	 * without complaint.
	 */
	public void setNlocal_id(int nlocal_id) {
		this.nlocal_id = nlocal_id;
	}

	public void setNote_images(String note_images) {
		this.note_images = note_images;
	}

	public void setNote_images_deleted(String note_images_deleted) {
		this.note_images_deleted = note_images_deleted;
	}

	public void setNote_reminder(String note_reminder) {
		this.note_reminder = note_reminder;
	}

	public void setNote_reminder_count(String note_reminder_count) {
		this.note_reminder_count = note_reminder_count;
	}

	public void setNote_tags(String note_tags) {
		this.note_tags = note_tags;
	}

	public void setNote_type(String note_type) {
		this.note_type = note_type;
	}

	public void setNserver_id(int nserver_id) {
		this.nserver_id = nserver_id;
	}

	public void setNtext_color(String ntext_color) {
		this.ntext_color = ntext_color;
	}

	public void setNtext_size(String ntext_size) {
		this.ntext_size = ntext_size;
	}

	public void setNtitle(String ntitle) {
		this.ntitle = ntitle;
	}

	public void setSynced(String synced) {
		this.synced = synced;
	}
	
}
