/*
 * Carries four strings, a result flag, a message, otp_sent_to_email and otp_sent_to_device, each
 * starting empty and set or read through accessors with no checks.
 */
package com.belririo.pojo;

public class PojoUpdateProfile {
    /**
     * The result flag is a string, not a boolean, so its meaning rests entirely on the text passed
     * to setResultflag.
     */
    private String resultflag = "";
    private String message = "";
    private String otp_sent_to_email = "";
    private String otp_sent_to_device = "";

    public String getMessage() {
        return message;
    }

    public String getOtp_sent_to_device() {
        return otp_sent_to_device;
    }

    public String getOtp_sent_to_email() {
        return otp_sent_to_email;
    }

    public String getResultflag() {
        return resultflag;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOtp_sent_to_device(String otp_sent_to_device) {
        this.otp_sent_to_device = otp_sent_to_device;
    }

    public void setOtp_sent_to_email(String otp_sent_to_email) {
        this.otp_sent_to_email = otp_sent_to_email;
    }

    public void setResultflag(String resultflag) {
        this.resultflag = resultflag;
    }
}
