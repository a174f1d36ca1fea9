/*
 * Declares the app's server calls as a Retrofit 1 interface: signup and already-registered checks,
 * OTP checking and resending, profile and device-id updates, security PIN reset and setting, and
 * data sync. Each method returns void and takes a Callback typed to the POJO that the JSON reply
 * is converted into. Retrofit runs the request asynchronously and reports success or failure
 * through that callback. Most calls are GETs that carry every argument as a query string
 * parameter, while the PIN and sync calls are POSTs. Paths are relative to the endpoint of the
 * RestAdapter that builds the implementation.
 */
package com.belririo.api;

import com.belririo.pojo.PojoAlreadyReg;
import com.belririo.pojo.PojoAuthenticateOtp;
import com.belririo.pojo.PojoResendOtp;
import com.belririo.pojo.PojoSettingsForgotPin;
import com.belririo.pojo.PojoSettingsForgotPinAuthenticate;
import com.belririo.pojo.PojoSettingsSetPin;
import com.belririo.pojo.PojoSignup;
import com.belririo.pojo.PojoSync;
import com.belririo.pojo.PojoUpdateProfile;
import com.belririo.pojo.PojoUpdateUniqueId;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.mime.MultipartTypedOutput;

public interface ServerApi {

    /*Update Profile*/
    @GET("/updateProfile")
    void updateProfile(@Query("mobile_change") String mobile_change,
                       @Query("email_change") String email_change,
                       @Query("device_change") String device_change,
                       @Query("userId") String userId,
                       @Query("mobile_new") String mobile_new,
                       @Query("email_new") String email_new,
                       @Query("old_email") String old_email,
                       @Query("device_accepted") String device_accepted,
                       @Query("device_new") String device_new,
                       @Query("deviceType_new") String deviceType_new,
                       @Query("unique_id") String unique_id,
                       Callback<PojoUpdateProfile> callback);

    /*Authenticate OTP*/
    @GET("/authenticateOTP")
    void authenticateOtp(@Query("otp") String otp,
                         @Query("mobile") String mobile,
                         @Query("userId") String userId,

                         @Query("mobile_new") String mobile_new,
                         @Query("email_new") String email_new,
                         @Query("old_email") String old_email,
                         @Query("device_accepted") String device_accepted,
                         @Query("device_new") String device_new,
                         @Query("deviceType_new") String deviceType_new,
                         @Query("unique_id") String unique_id,

                         Callback<PojoAuthenticateOtp> callback);

    /*Resend OTP*/
    @GET("/resendOTP")
    void resendOtp(@Query("mobile") String mobile,
                   @Query("userId") String userId,
                   @Query("otp_sent_to_email") String otp_sent_to_email,
                   @Query("otp_sent_to_device") String otp_sent_to_device,
                   @Query("email_new") String email_new,
                   @Query("devicetoken") String devicetoken,
                   @Query("device_type") String device_type,
                   @Query("unique_id") String unique_id,
                   Callback<PojoResendOtp> callback);

    /*Signup*/
    @GET("/registerUser")
    void registerUser(@Query("email") String email,
                      @Query("mobile") String mobile,
                      @Query("devicetoken") String devicetoken,
                      @Query("device_type") String device_type,
                      @Query("unique_id") String unique_id,
                      Callback<PojoSignup> callback);

    /*Update Unique Id*/
    @GET("/updateDeviceId/")
    void updateDeviceId(@Query("mobile") String mobile,
                        @Query("device_token") String devicetoken,
                        @Query("device_type") String device_type,
                        @Query("unique_id") String unique_id,
                        Callback<PojoUpdateUniqueId> callback);

    /*Reset Security PIN*/
    @GET("/authenticateEmailOTP")
    void authenticateEmailOtp(@Query("email_otp") String email_otp,
                              @Query("mobile") String mobile,
                              @Query("newPassword") String newPassword,
                              Callback<PojoSettingsForgotPinAuthenticate> callback);

    /*Forgot Security Pin*/
    @GET("/forgotSecurityPassword")
    void forgotSecurityPassword(@Query("email") String email,
                                @Query("mobile") String mobile,
                                Callback<PojoSettingsForgotPin> callback);

    /**
     * Although this is a POST, the JSON payload travels URL-encoded in the post_json query
     * parameter and not in a request body.
     */
    @POST("/setAccessPin")
    void setAccessPin(@Query("post_json") String post_json,
                      Callback<PojoSettingsSetPin> callback);

    /*Sync*/
    @POST("/syncDataImage")
    void syncDataImage(@Body MultipartTypedOutput multipartTypedOutput,
                       Callback<PojoSync> callback);

    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/syncData")
    void syncData(@Query("post_json") String post_json,
                  Callback<PojoSync> callback);

    /*Already Registered Check*/
    @GET("/alreadyRegisteredUser")
    void alreadyRegisteredUser(@Query("mobile") String mobile,
                               @Query("email") String email,
                               @Query("device_token") String deviceToken,
                               @Query("device_type") String deviceType,
                               @Query("unique_id") String uniqueId,
                               Callback<PojoAlreadyReg> callback);

}
