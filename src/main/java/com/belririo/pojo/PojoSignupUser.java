/*
 * Holds one user's id, mobile number, email, folder server id, folder name and locked value, all
 * as Strings that start empty.
 */
package com.belririo.pojo;

public class PojoSignupUser {
	
	private String id;
	private String mobile;
	private String email;
	/**
	 * fserver_id and locked are Strings here, whereas PojoFolderDetail keeps the same-named values
	 * as ints, so moving them across needs parsing.
	 */
	private String fserver_id;
	private String f_name;
	private String locked;
		
	public PojoSignupUser(){
		id="";
		mobile="";
		email="";
		fserver_id="";
		f_name="";
		locked="";
	}


	public String getEmail() {
		return email;
	}


	public String getF_name() {
		return f_name;
	}


	public String getFserver_id() {
		return fserver_id;
	}


	public String getId() {
		return id;
	}


	public String getLocked() {
		return locked;
	}


	public String getMobile() {
		return mobile;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public void setF_name(String f_name) {
		this.f_name = f_name;
	}


	public void setFserver_id(String fserver_id) {
		this.fserver_id = fserver_id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public void setLocked(String locked) {
		this.locked = locked;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	
	
}
