/*
 * Holds a result made of seven String fields: a result flag, a message, a user id, three change
 * values and an email hint. They are read and written only through plain getter and setter pairs,
 * with no checks or derived values.
 */
package com.belririo.pojo;

public class PojoAlreadyReg {
	
	private String userId;
	private String resultflag;
	private String message;
	private String mobile_change;
	private String email_change;
	private String device_change;
	private String email_hint;
		
	/**
	 * Every field starts as an empty string, so each getter returns "" rather than null until a
	 * setter stores something else. A setter given null makes its getter return null.
	 */
	public PojoAlreadyReg() {
		resultflag="";
		message="";
		mobile_change="";
		email_change="";
		device_change="";
		userId="";
		email_hint="";
	}

	public String getDevice_change() {
		return device_change;
	}

	public String getEmail_change() {
		return email_change;
	}

	public String getEmail_hint() {
		return email_hint;
	}

	public String getMessage() {
		return message;
	}

	public String getMobile_change() {
		return mobile_change;
	}

	public String getResultflag() {
		return resultflag;
	}

	public String getUserId() {
		return userId;
	}

	public void setDevice_change(String device_change) {
		this.device_change = device_change;
	}

	public void setEmail_change(String email_change) {
		this.email_change = email_change;
	}

	public void setEmail_hint(String email_hint) {
		this.email_hint = email_hint;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMobile_change(String mobile_change) {
		this.mobile_change = mobile_change;
	}

	public void setResultflag(String resultflag) {
		this.resultflag = resultflag;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
