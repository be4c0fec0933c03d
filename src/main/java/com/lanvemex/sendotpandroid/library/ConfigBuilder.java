package com.lanvemex.sendotpandroid.library;

import android.content.Context;

public interface ConfigBuilder {

    /**
     * Sets up {@link Context} to be used for composing.
     *
     * @param context : Android {@link Context}.
     * @return current {@link ConfigBuilder} instance.
     */
    ConfigBuilder context(Context context);

    /**
     * Sets up {@link String} host specifying which environment is used.
     *
     * @param environmentHost : host pointing towards the environment.
     * @return current {@link ConfigBuilder} instance.
     */
    ConfigBuilder environmentHost(String environmentHost);


    /**
     * Sets up custom {@link String} message.
     *
     * @param message : custom {@link String} message to be sent.
     * @return current {@link ConfigBuilder} instance.
     */
    ConfigBuilder message(String message);

    ConfigBuilder expiry ( String otpExpiry);

    ConfigBuilder senderId( String senderId);

    ConfigBuilder otp(String otp);

    ConfigBuilder otplength( String otpLength);

    ConfigBuilder unicode(boolean unicode);

    ConfigBuilder httpsConnection(Boolean isHttps);

    ConfigBuilder autoVerification( Boolean autoVerify);

    ConfigBuilder verifyWithoutOtp( boolean verifyWithoutOtp);

    /**
     * @return {@link SendOTPConfig} configuration instance.
     */
    SendOTPConfig build();
}
