/*
 * Holds six String settings values, each with a plain getter and setter: two sync options, a
 * mobile number, an email address, a password and a timestamp.
 */
package com.belririo.pojo;

public class PojoSettings {
	
	private String syncon_notesave;
	private String syncon_network;
	private String mobile_no;
	private String email_add;
	/**
	 * The password is held as given in a plain String field.
	 */
	private String password;
	private String time_stamp;
	
	/**
	 * All six fields start as empty strings, so getters return "" instead of null until a setter
	 * stores a value.
	 */
	public PojoSettings(){
		syncon_notesave="";
		syncon_network="";
		mobile_no="";
		email_add="";
		password="";
		time_stamp="";
	}

	public String getEmail_add() {
		return email_add;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public String getPassword() {
		return password;
	}

	public String getSyncon_network() {
		return syncon_network;
	}

	public String getSyncon_notesave() {
		return syncon_notesave;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public void setEmail_add(String email_add) {
		this.email_add = email_add;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSyncon_network(String syncon_network) {
		this.syncon_network = syncon_network;
	}

	public void setSyncon_notesave(String syncon_notesave) {
		this.syncon_notesave = syncon_notesave;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}
	
	
	
}
