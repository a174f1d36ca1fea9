/*
 * Groups five strings, a user id, a new mobile, a new email, an old email and a device-accepted
 * value, each with a getter and setter that store it unchanged.
 */
package com.belririo.pojo;

public class PojoVerificationParams {

    /**
     * All five start as empty strings, so a partly filled object returns empty text, not null, for
     * the fields left unset.
     */
    private String userId = "";
    private String mobileNew = "";
    private String emailNew = "";
    private String oldEmail = "";
    private String deviceAccepted = "";

    public String getDeviceAccepted() {
        return deviceAccepted;
    }

    public String getEmailNew() {
        return emailNew;
    }

    public String getMobileNew() {
        return mobileNew;
    }

    public String getOldEmail() {
        return oldEmail;
    }

    public String getUserId() {
        return userId;
    }

    public void setDeviceAccepted(String deviceAccepted) {
        this.deviceAccepted = deviceAccepted;
    }

    public void setEmailNew(String emailNew) {
        this.emailNew = emailNew;
    }

    public void setMobileNew(String mobileNew) {
        this.mobileNew = mobileNew;
    }

    public void setOldEmail(String oldEmail) {
        this.oldEmail = oldEmail;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
