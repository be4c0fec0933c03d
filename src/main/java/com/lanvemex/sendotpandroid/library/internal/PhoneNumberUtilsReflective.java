package com.lanvemex.sendotpandroid.library.internal;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Below API 21 the platform watcher takes no country: set its formatter's country by reflection.
 */
public class PhoneNumberUtilsReflective {

    public static void setFormatterCountryIso(android.telephony.PhoneNumberFormattingTextWatcher watcher, String countryCode) {
        try {
            Field formatterField = android.telephony.PhoneNumberFormattingTextWatcher.class.getDeclaredField("mFormatter");
            formatterField.setAccessible(true);
            Object formatter = formatterField.get(watcher);
            Class<?> phoneNumberUtil = Class.forName("com.android.i18n.phonenumbers.PhoneNumberUtil");
            Object util = phoneNumberUtil.getMethod("getInstance").invoke(null);
            Object newFormatter = phoneNumberUtil.getMethod("getAsYouTypeFormatter", String.class)
                    .invoke(util, countryCode.toUpperCase(Locale.US));
            if (formatter == null || formatter.getClass().isInstance(newFormatter)) {
                formatterField.set(watcher, newFormatter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
