/*
 * Holds a sync result: a result flag, message, next timestamp and password, plus tag, add and
 * update lists and a single delete object, each behind a plain getter and setter.
 */
package com.belririo.pojo;

import java.util.ArrayList;

public class PojoSync {
	private String resultflag;
	private String message;
	
	/**
	 * Every String starts empty, the three lists start as new empty ArrayLists and sync_delete
	 * starts as a new PojoSyncDelete. None of these getters returns null until a setter stores
	 * null.
	 */
	public PojoSync() {
		resultflag="";
		message="";
		
		next_timestamp="";
		password="";
		tag=new ArrayList<PojoSyncTag>();
		sync_add=new ArrayList<PojoSyncAdd>();
		sync_update=new ArrayList<PojoSyncUpdate>();
		sync_delete=new PojoSyncDelete();
	}

	/**
	 * These fields are declared after the constructor, but Java runs field declarations before any
	 * constructor body. Since they carry no initializers, the values the constructor assigns are
	 * the ones that stand.
	 */
	private String next_timestamp;
	private String password;
	private ArrayList<PojoSyncTag> tag;
	private ArrayList<PojoSyncAdd> sync_add;
	private ArrayList<PojoSyncUpdate> sync_update;
	private PojoSyncDelete sync_delete;
	
	public String getMessage() {
		return message;
	}

	public String getNext_timestamp() {
		return next_timestamp;
	}

	public String getPassword() {
		return password;
	}

	public String getResultflag() {
		return resultflag;
	}

	public ArrayList<PojoSyncAdd> getSync_add() {
		return sync_add;
	}

	public PojoSyncDelete getSync_delete() {
		return sync_delete;
	}

	public ArrayList<PojoSyncUpdate> getSync_update() {
		return sync_update;
	}

	public ArrayList<PojoSyncTag> getTag() {
		return tag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNext_timestamp(String next_timestamp) {
		this.next_timestamp = next_timestamp;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setResultflag(String resultflag) {
		this.resultflag = resultflag;
	}

	public void setSync_add(ArrayList<PojoSyncAdd> sync_add) {
		this.sync_add = sync_add;
	}

	public void setSync_delete(PojoSyncDelete sync_delete) {
		this.sync_delete = sync_delete;
	}

	public void setSync_update(ArrayList<PojoSyncUpdate> sync_update) {
		this.sync_update = sync_update;
	}

	public void setTag(ArrayList<PojoSyncTag> tag) {
		this.tag = tag;
	}
	
}
