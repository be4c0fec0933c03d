/*
 * Getter-only view of OTP settings, from which ApiService reads the mobile number, message,
 * sender, OTP fields, unicode flag and invisible type when it builds URLs.
 */
package com.lanvemex.sendotpandroid.library;

import android.content.Context;

public interface SendOTPConfig {
    Context getContext();

    String getEnvironmentHost();

    String getMobileNo();

    String getotp();

    String getotpexpiry();

    String getsender();

    String getotplength();

    Boolean isHttps();

    Boolean autoVerify();

    String getmessage();

    boolean getUnicode();

    String getverifyWithoutOtpType();
}
