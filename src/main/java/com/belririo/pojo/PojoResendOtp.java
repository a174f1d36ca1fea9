/*
 * Holds a result flag and a message, both starting empty, plus a user list that starts as a new
 * empty ArrayList.
 */
package com.belririo.pojo;

import java.util.ArrayList;
import java.util.List;

public class PojoResendOtp {
	
	private String resultflag;
	private String message;
	/**
	 * The list is typed List<Object>, so readers must cast each entry themselves.
	 */
	private List<Object> user;
	
	public PojoResendOtp(){
		resultflag="";
		message="";
		user=new ArrayList<Object>();
	}

	public String getMessage() {
		return message;
	}

	public String getResultflag() {
		return resultflag;
	}

	public List<Object> getUser() {
		return user;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResultflag(String resultflag) {
		this.resultflag = resultflag;
	}

	public void setUser(List<Object> user) {
		this.user = user;
	}

}
