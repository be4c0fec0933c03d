/*
 * Robolectric tests for ProfileActivity: a freshly signed-up user's fields are shown, edited
 * through input dialogs, checked on update with the first problem shown in a snackbar, and saved
 * so that a reopened screen shows them. Each test signs up its own user with a unique email, and
 * open waits for the asynchronously loaded name before any field is read. The static helpers
 * signUp, edit and resetPassword can be called from other tests; PaymentActivityTest uses signUp.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.await;
import static in.garvirix.stockmarketchart.TestUtil.snackbarText;
import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseReset;
import com.parse.ParseUser;

import in.garvirix.stockmarketchart.Activity.ProfileActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /** A user as the sign-in screen, which is not part of this program, leaves one. */
    static ParseUser signUp(String username, String email) {
        ParseUser user = new ParseUser();
        user.setUsername(username);
        user.setPassword("secret-password");
        user.setEmail(email);
        user.put("MobileNumber", "9876500000");
        user.put("FullName", "Asha Rao");
        user.put("City", "Pune");
        // await fails the test if sign-up faults; after sign-up the Parse SDK treats this user as
        // the current user, and that is the user the screens load.
        await(user.signUpInBackground());
        return user;
    }

    @After
    public void tearDown() {
        ParseReset.destroy();
    }

    private ProfileActivity open() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.activity_profile_tv_name);
        // The profile loads in the background, so the name is polled until the signed-up full name
        // appears.
        until(() -> name.getText().toString().equals("Asha Rao"));
        return activity;
    }

    /**
     * Taps a field to open its input dialog, types into the first EditText found in that dialog
     * and confirms, then idles so the new value is on the field.
     */
    static void edit(TextView field, String value) {
        field.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText editText = TestUtil.firstOf(dialog.getWindow().getDecorView(), EditText.class);
        editText.setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsEditsChecksAndSavesTheProfile() {
        String email = "asha" + System.nanoTime() + "@example.com";
        signUp(email, email);
        ProfileActivity activity = open();
        TextView number = activity.findViewById(R.id.activity_profile_tv_number);
        TextView update = activity.findViewById(R.id.activity_profile_tv_update);
        assertEquals(email, ((TextView) activity.findViewById(R.id.activity_profile_tv_email)).getText().toString());
        assertEquals("Not Submitted", number.getText().toString());
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.activity_profile_tv_city)).getText().toString());

        // Nine digits, so updating shows the ten-digit message instead of saving.
        edit(number, "987654321");
        update.performClick();
        assertEquals("Only 10 digit Mobile Number", snackbarText(activity));

        // Ten digits pass the check.
        edit(number, "9876543210");
        edit((TextView) activity.findViewById(R.id.activity_profile_tv_city), "Mumbai");
        update.performClick();
        // The save is asynchronous, so poll until its confirmation snackbar appears.
        until(() -> "Profile Updated..!".equals(snackbarText(activity)));

        // A new activity shows what was saved, not what was typed on the first screen.
        ProfileActivity reopened = open();
        assertEquals("9876543210", ((TextView) reopened.findViewById(R.id.activity_profile_tv_number)).getText().toString());
        assertEquals("Mumbai", ((TextView) reopened.findViewById(R.id.activity_profile_tv_city)).getText().toString());
    }

    @Test
    public void emailChecksComeBeforeTheNumber() {
        String email = "ravi" + System.nanoTime() + "@example.com";
        signUp(email, email);
        ProfileActivity activity = open();
        // Both fields are invalid, yet only the email message appears, so the email check runs
        // before the number check.
        edit((TextView) activity.findViewById(R.id.activity_profile_tv_email), "not-an-email");
        edit((TextView) activity.findViewById(R.id.activity_profile_tv_number), "12345");
        ((TextView) activity.findViewById(R.id.activity_profile_tv_update)).performClick();
        assertEquals("Invalid Email format..!", snackbarText(activity));
    }

    static AlertDialog resetPassword(ProfileActivity activity) {
        ((TextView) activity.findViewById(R.id.activity_profile_tv_reset_password)).performClick();
        // The first dialog asks for confirmation; its positive button starts the reset.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for a different AlertDialog to replace the confirmation, and returns it.
        until(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
