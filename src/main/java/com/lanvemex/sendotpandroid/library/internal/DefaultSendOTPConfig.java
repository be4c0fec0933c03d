/*
 * Holds the settings passed by SendOTPConfigBuilder.build. It has no setters: the constructor
 * stores each value and each getter returns its field as stored.
 */
package com.lanvemex.sendotpandroid.library.internal;

import android.content.Context;

import com.lanvemex.sendotpandroid.library.SendOTPConfig;

public class DefaultSendOTPConfig implements SendOTPConfig {

    private String mobileNo;
    private String otp;
    private String otpExpiry;
    private String otpLength;
    private String message;
    private String senderId;
    /**
     * These boxed flags hold what the builder passed, and the builder never passes null for them
     * because it starts each one at a value and ignores null arguments.
     */
    private Boolean autoVerify;
    private Boolean isHttps;
    private String verifyWithoutOtpType;
    private Boolean isUnicode;
    private Context mContext;
    private String mEnvironmentHost;

    /**
     * Many parameters share the String or Boolean type, so callers must pass them in exactly this
     * order, as SendOTPConfigBuilder.build does. Swapping otpExpiry and otpLength, for example,
     * would still compile.
     */
    public DefaultSendOTPConfig(Context mContext,String mEnvironmentHost, Boolean autoVerify, String mobileNo, String otp, String otpExpiry, String otpLength, String message,String senderId, Boolean isHttps,String verifyWithoutOtpType, Boolean isUnicode) {
        this.mContext = mContext;
        this.mEnvironmentHost = mEnvironmentHost;
        this.autoVerify = autoVerify;
        this.mobileNo = mobileNo;
        this.otp = otp;
        this.message = message;
        this.otpLength= otpLength;
        this.otpExpiry = otpExpiry;
        this.senderId=senderId;
        this.isHttps=isHttps;
        this.isUnicode=isUnicode;
        this.verifyWithoutOtpType=verifyWithoutOtpType;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getEnvironmentHost() {
        return mEnvironmentHost;
    }

    @Override
    public String getMobileNo() {
        return mobileNo;
    }

    @Override
    public String getotp() {
        return otp;
    }

    @Override
    public String getotpexpiry() {
        return otpExpiry;
    }

    @Override
    public String getotplength() {
        return otpLength;
    }

    @Override
    public String getmessage() {
        return message;
    }

    /**
     * Unboxes the stored Boolean into a primitive. The builder supplies false unless unicode(true)
     * was called.
     */
    @Override
    public boolean getUnicode() {
        return isUnicode;
    }

    @Override
    public String getsender() {
        return senderId;
    }

    @Override
    public String getverifyWithoutOtpType() {
        return verifyWithoutOtpType;
    }

    @Override
    public Boolean isHttps() {
        return isHttps;
    }

    @Override
    public Boolean autoVerify() {
        return autoVerify;
    }
}
