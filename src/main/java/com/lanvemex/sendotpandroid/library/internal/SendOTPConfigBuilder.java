/*
 * Collects OTP settings through chained setters, each returning this, and turns them into a new
 * DefaultSendOTPConfig on every build call. The mobile number is fixed in the constructor. The
 * other fields start at defaults (a preset host, HTTPS on, unicode off, auto-verification off,
 * invisible type 0) or at null, and null optional fields later add no query parameters.
 */
package com.lanvemex.sendotpandroid.library.internal;

import android.content.Context;

import com.lanvemex.sendotpandroid.library.ConfigBuilder;
import com.lanvemex.sendotpandroid.library.SendOTPConfig;

public class SendOTPConfigBuilder implements ConfigBuilder {
    private Context mContext;
    private String mEnvironmentHost = "control.lanvemex.com";
    private Boolean mAutoVerification =false;
    private String mobileNumber;
    private String senderId;
    private String message;
    private String otpLength;
    private String otpExpiry;
    private String otp;
    private Boolean isHttps;
    private Boolean isUnicode;
    /**
     * Sent as the invisible parameter: 1 after verifyWithoutOtp(true), otherwise 0.
     */
    private String verifyWithoutOtpType = "0";

    public SendOTPConfigBuilder(String mobileNumber) {
        isHttps = true;
        isUnicode = false;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public ConfigBuilder context(Context context) {
        // context and environmentHost reject bad input at once, while the other setters store or
        // ignore null without throwing.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        this.mContext = context;
        return this;
    }

    @Override
    public ConfigBuilder verifyWithoutOtp(boolean verifyWithoutOtp) {
        if(verifyWithoutOtp){
            this.verifyWithoutOtpType = "1";
        }else{
            this.verifyWithoutOtpType = "0";
        }
        return this;
    }

    @Override
    public ConfigBuilder environmentHost(String environmentHost) {
        if (environmentHost == null || environmentHost.isEmpty()) {
            throw new IllegalArgumentException("Environment host cannot be null or empty.");
        }
        this.mEnvironmentHost = environmentHost;
        return this;
    }

    public ConfigBuilder message(String messag) {
        this.message= messag;
        return this;
    }

    public ConfigBuilder unicode(boolean unicode) {
        this.isUnicode= unicode;
        return this;
    }

    public ConfigBuilder expiry(String expiry){
        this.otpExpiry=expiry;
        return this;
    }

    public ConfigBuilder senderId(String sender){
        this.senderId=sender;
        return this;
    }

    public ConfigBuilder otp(String otp){
        this.otp=otp;
        return this;
    }

    public ConfigBuilder otplength(String length){
        this.otpLength=length;
        return this;
    }

    public ConfigBuilder httpsConnection(Boolean isHttps){
        // Only an explicit false changes the field. Because it starts at true, a true or a null
        // leaves HTTPS on, and once it is set to false a later true does not switch it back.
        if(isHttps!=null) {
            if (isHttps == false)
            this.isHttps = isHttps;
        }
        return this;
    }

    @Override
    public ConfigBuilder autoVerification( Boolean autoVerify) {
        // A null argument keeps the current value, which is false by default.
        if(autoVerify!=null)
        this.mAutoVerification=autoVerify;
        return this;
    }

    @Override
    public SendOTPConfig build() {
        // Arguments follow DefaultSendOTPConfig's constructor order. Each call makes a fresh
        // config, so later setter calls do not change configs already built.
        return new DefaultSendOTPConfig(mContext, mEnvironmentHost, mAutoVerification,mobileNumber,otp,otpExpiry,otpLength,message,senderId,isHttps,verifyWithoutOtpType,isUnicode);
    }
}
