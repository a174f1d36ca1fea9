/*
 * Carries a result flag, message, next timestamp and password, together with three lists of
 * PojoSignupUser, PojoSyncTag and PojoSyncAdd entries. Getters and setters store and return these
 * values exactly as given.
 */
package com.belririo.pojo;

import java.util.ArrayList;
import java.util.List;

public class PojoAuthenticateOtp {
	
	private String resultflag;
	private String message;
	private List<PojoSignupUser> user;
	private String next_timestamp;
	private String password;
	private ArrayList<PojoSyncTag> tag;
	private ArrayList<PojoSyncAdd> sync_add;
	
	/**
	 * Each string starts empty and each list starts as a new empty ArrayList, so callers can add
	 * to a list from its getter without a null check.
	 */
	public PojoAuthenticateOtp() {
		resultflag="";
		message="";
		next_timestamp="";
		password="";
		tag=new ArrayList<PojoSyncTag>();
		sync_add=new ArrayList<PojoSyncAdd>();
		user=new ArrayList<PojoSignupUser>();
	}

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

	/**
	 * The list getters return the held list itself, so edits made through them change this object.
	 */
	public ArrayList<PojoSyncAdd> getSync_add() {
		return sync_add;
	}

	public ArrayList<PojoSyncTag> getTag() {
		return tag;
	}

	public List<PojoSignupUser> getUser() {
		return user;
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

	public void setTag(ArrayList<PojoSyncTag> tag) {
		this.tag = tag;
	}

	public void setUser(List<PojoSignupUser> user) {
		this.user = user;
	}

}
