/*
 * Holds a result flag and a message, both starting as empty strings, with the same shape as
 * PojoSettingsForgotPin.
 */
package com.belririo.pojo;

public class PojoSettingsSetPin {
	private String resultflag;
	private String message;
	
	public PojoSettingsSetPin(){
		resultflag="";
		message="";
	}

	public String getMessage() {
		return message;
	}

	public String getResultflag() {
		return resultflag;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResultflag(String resultflag) {
		this.resultflag = resultflag;
	}
	
}
