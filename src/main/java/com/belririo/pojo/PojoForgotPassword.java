/*
 * Holds a result flag and a message, both starting as empty strings, read and set through
 * underscore-prefixed accessors such as get_message.
 */
package com.belririo.pojo;

public class PojoForgotPassword {
	
	private String _resultflag,_message;
	
	public PojoForgotPassword() {
		_resultflag="";
		_message="";
	}

	public String get_message() {
		return _message;
	}

	public String get_resultflag() {
		return _resultflag;
	}

	public void set_message(String _message) {
		this._message = _message;
	}

	public void set_resultflag(String _resultflag) {
		this._resultflag = _resultflag;
	}
	
}
