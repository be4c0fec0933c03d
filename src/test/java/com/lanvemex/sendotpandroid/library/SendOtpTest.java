/*
 * Runs the OTP client library's ApiService against the StandIn server started on the application
 * context, and checks the builder's argument rules and the phone number formatter. The service
 * test builds one SendOTPConfig and shares it across every call. The calls must run in order:
 * generate, wrong verify, resend, right verify, then a request with a bad key. Any reordering
 * changes the expected replies. Each request returns the raw response body as a string, and the
 * test matches substrings of it.
 */
package com.lanvemex.sendotpandroid.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.lanvemex.sendotpandroid.library.internal.ApiService;
import com.lanvemex.sendotpandroid.library.internal.SendOTPConfigBuilder;

import in.garvirix.stockmarketchart.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SendOtpTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sendsVerifiesAndResendsAnOtpThroughTheService() throws Exception {
        StandIn.start(context);
        // the harness routes the example hosts to the stand-in on this machine
        String host = "otp.example";
        // httpsConnection(false) makes config.isHttps() false, so ApiService talks plain HTTP to
        // the host. The length is passed as the string "6", which is what the length check on the
        // issued code relies on.
        SendOTPConfig config = new SendOTPConfigBuilder("919876543210")
                .context(context)
                .environmentHost(host)
                .httpsConnection(false)
                .otplength("6")
                .build();
        ApiService api = new ApiService(context, config.getEnvironmentHost(), config.isHttps());

        String sent = api.generateRequest(config, "otp-auth-key", config.getMobileNo(), null);
        // The response body is also the assertion message, so a failure prints what the service
        // returned.
        assertTrue(sent, sent.contains("\"type\":\"success\""));
        // StandIn.sentOtp looks the code up by the same digits the builder was given, so the two
        // numbers must stay identical.
        String otp = StandIn.sentOtp("919876543210");
        assertEquals(6, otp.length());

        // Picks a six-digit code that cannot equal the real one: "111111" if the issued code is
        // "000000", otherwise "000000".
        String wrong = otp.equals("000000") ? "111111" : "000000";
        assertTrue(api.verifyRequest(config, wrong, "otp-auth-key", config.getMobileNo(), null).contains("otp_not_verified"));
        // The resend comes before the correct verify, so the test expects the code from the first
        // generate to still verify after a resend.
        assertTrue(api.resendRequest(config, "text", "otp-auth-key", config.getMobileNo(), null).contains("\"type\":\"success\""));
        assertTrue(api.verifyRequest(config, otp, "otp-auth-key", config.getMobileNo(), null).contains("number_verified_successfully"));
        assertTrue(api.generateRequest(config, "wrong-key", config.getMobileNo(), null).contains("Authentication failure"));
    }

    @Test
    public void theBuilderRefusesANullContextAndAnEmptyHost() {
        // Each setter is expected to throw at call time, before build() is ever reached.
        assertThrows(IllegalArgumentException.class, () -> new SendOTPConfigBuilder("919876543210").context(null));
        assertThrows(IllegalArgumentException.class, () -> new SendOTPConfigBuilder("919876543210").environmentHost(""));
    }

    @Test
    public void theWatcherFormatsATypedNumberForItsCountry() {
        EditText editText = new EditText(context);
        // The watcher is set for region "US". Appending one digit at a time fires it on each
        // change, so ten digits end as "(650) 253-0000".
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
        for (char digit : "6502530000".toCharArray()) {
            editText.append(String.valueOf(digit));
        }
        assertEquals("(650) 253-0000", editText.getText().toString());
    }
}
