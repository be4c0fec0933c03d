/*
 * Formats a phone number as the user types for a given region code by passing every TextWatcher
 * callback to the platform formatter. On API 21 and later the region goes to the platform
 * constructor. On older releases the no-argument formatter is created first and its region is then
 * set by reflection.
 */
package com.lanvemex.sendotpandroid.library;

import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;

import com.lanvemex.sendotpandroid.library.internal.PhoneNumberUtilsReflective;

public class PhoneNumberFormattingTextWatcher implements TextWatcher {
    private android.telephony.PhoneNumberFormattingTextWatcher mDelegate;

    public PhoneNumberFormattingTextWatcher(String countryCode) {
        if (isApi21AndLater()) {
            mDelegate = new android.telephony.PhoneNumberFormattingTextWatcher(countryCode);
        } else {
            mDelegate = new android.telephony.PhoneNumberFormattingTextWatcher();
            // Older platform formatters have no region constructor, so the country ISO can only be
            // set after construction.
            PhoneNumberUtilsReflective.setFormatterCountryIso(mDelegate, countryCode);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mDelegate.onTextChanged(s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mDelegate.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void afterTextChanged(Editable s) {
        mDelegate.afterTextChanged(s);
    }

    private static boolean isApi21AndLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
