/*
 * Holds a result flag, message, next timestamp and a list of PojoSignupUser entries, the same user
 * list type that PojoAuthenticateOtp carries.
 */
package com.belririo.pojo;

import java.util.ArrayList;
import java.util.List;

public class PojoSignup {
	
	private String resultflag;
	private String message;
	private String next_timestamp;
	private List<PojoSignupUser> user;
	
	
	/**
	 * Strings start empty and the user list starts as a new empty ArrayList. getUser returns that
	 * list itself, so callers can add to it directly.
	 */
	public PojoSignup(){
		resultflag="";
		message="";
		next_timestamp="";
		user=new ArrayList<PojoSignupUser>();
	}


	public String getMessage() {
		return message;
	}


	public String getNext_timestamp() {
		return next_timestamp;
	}


	public String getResultflag() {
		return resultflag;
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


	public void setResultflag(String resultflag) {
		this.resultflag = resultflag;
	}


	public void setUser(List<PojoSignupUser> user) {
		this.user = user;
	}	
}
