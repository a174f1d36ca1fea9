/*
 * Holds a result flag and a message, both strings starting empty, matching the first two fields of
 * PojoUpdateProfile.
 */
package com.belririo.pojo;

public class PojoUpdateUniqueId {

    private String resultflag = "";
    private String message = "";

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
