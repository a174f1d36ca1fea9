/*
 * Holds a result flag, a new password and a message, all Strings that start empty, so no getter
 * returns null until a setter stores null.
 */
package com.belririo.pojo;

public class PojoSettingsForgotPinAuthenticate {
	
	private String resultflag;
	/**
	 * The new password is kept as given in a plain String.
	 */
	private String newPassword;
	private String message;
	
	public PojoSettingsForgotPinAuthenticate(){
		resultflag="";
		newPassword="";
		message="";
	}

	public String getMessage() {
		return message;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public String getResultflag() {
		return resultflag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public void setResultflag(String resultflag) {
		this.resultflag = resultflag;
	}
	
}
