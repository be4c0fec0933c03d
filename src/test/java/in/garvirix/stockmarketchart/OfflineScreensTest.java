/*
 * Tests screens that compute or validate locally: the pivot, Fibonacci and Gann calculators, the
 * pivot-level topics and their plan gate, the inquiry form, the admin-messages switch and the
 * banner ad. Helpers type into fields and read text views. goOffline clears the active network
 * info. buyPlan writes a PlanType and an expiry one day ahead into the "RGTSPreference"
 * preferences. Rejected input is checked through the snackbar text each screen shows.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.snackbarText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import in.garvirix.stockmarketchart.Activity.FibonacciCalcActivity;
import in.garvirix.stockmarketchart.Activity.GannCalcActivity;
import in.garvirix.stockmarketchart.Activity.InquiryActivity;
import in.garvirix.stockmarketchart.Activity.PivotAndTechnicalLevelsActivity;
import in.garvirix.stockmarketchart.Activity.PivotPointCalcActivity;
import in.garvirix.stockmarketchart.Activity.SettingsActivity;
import in.garvirix.stockmarketchart.Activity.ShowSpreadsSheetsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OfflineScreensTest {

    private static final String P = "activity_pivot_point_calc_";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void goOffline(Context context) {
        // With no active network info, the screens' connectivity check sees the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * 86400000 ms is 24 hours, so the plan expires one day after the test runs. Mode 0 is
     * MODE_PRIVATE, and apply updates the in-memory preferences at once, so screens opened right
     * after see the plan.
     */
    private static void buyPlan(String planType) {
        RuntimeEnvironment.getApplication().getSharedPreferences("RGTSPreference", 0).edit()
                .putLong("EXPIRY_DATE", System.currentTimeMillis() + 86400000L).putString("PlanType", planType).apply();
    }

    @Test
    public void pivotPointLevelsAndAnEmptyField() {
        PivotPointCalcActivity activity = Robolectric.buildActivity(PivotPointCalcActivity.class).setup().get();
        type(activity, R.id.activity_pivot_point_calc_edText_low, "90");
        type(activity, R.id.activity_pivot_point_calc_edText_high, "110");
        activity.findViewById(R.id.activity_pivot_point_calc_btn_calculate).performClick();
        // With close left empty the screen asks for it. A lone "." fills the field but is not a
        // number, so it gets "Invalid Price" and the pivot cell stays empty.
        assertEquals("Enter Close Price", snackbarText(activity));
        type(activity, R.id.activity_pivot_point_calc_edText_close, ".");
        activity.findViewById(R.id.activity_pivot_point_calc_btn_calculate).performClick();
        assertEquals("Invalid Price", snackbarText(activity));
        assertEquals("", text(activity, R.id.activity_pivot_point_calc_tv_pivot_point));

        type(activity, R.id.activity_pivot_point_calc_edText_close, "100");
        activity.findViewById(R.id.activity_pivot_point_calc_btn_calculate).performClick();
        int[] ids = {R.id.activity_pivot_point_calc_tv_pivot_point, R.id.activity_pivot_point_calc_tv_rl1,
                R.id.activity_pivot_point_calc_tv_rl2, R.id.activity_pivot_point_calc_tv_rl3, R.id.activity_pivot_point_calc_tv_sl1,
                R.id.activity_pivot_point_calc_tv_sl2, R.id.activity_pivot_point_calc_tv_sl3};
        // With high 110, low 90 and close 100, the range is 20 and the pivot is 100. The expected
        // levels sit 10, 20 and 40 on each side of it: 110, 120 and 140 above, and 90, 80 and 60
        // below.
        String[] expected = {"100", "110", "120", "140", "90", "80", "60"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(activity, ids[i]));
        }
    }

    @Test
    public void fibonacciLevelsShowOnlyAfterAGoodCalculation() {
        FibonacciCalcActivity activity = Robolectric.buildActivity(FibonacciCalcActivity.class).setup().get();
        View table = activity.findViewById(R.id.activity_pivot_point_calc_table_layout);
        activity.findViewById(R.id.activity_pivot_point_calc_btn_calculate).performClick();
        // Fields are checked in the order low, high, close, and each empty one stops the
        // calculation with its own message.
        assertEquals("Enter Low Price", snackbarText(activity));
        type(activity, R.id.activity_pivot_point_calc_edText_low, "90");
        activity.findViewById(R.id.activity_pivot_point_calc_btn_calculate).performClick();
        assertEquals("Enter High Price", snackbarText(activity));
        type(activity, R.id.activity_pivot_point_calc_edText_high, ".");
        type(activity, R.id.activity_pivot_point_calc_edText_close, "100");
        activity.findViewById(R.id.activity_pivot_point_calc_btn_calculate).performClick();
        assertEquals("Invalid Price", snackbarText(activity));
        // A failed calculation leaves the results table GONE, and only a good one makes it
        // VISIBLE.
        assertEquals(View.GONE, table.getVisibility());

        type(activity, R.id.activity_pivot_point_calc_edText_high, "110");
        type(activity, R.id.activity_pivot_point_calc_edText_close, "100");
        activity.findViewById(R.id.activity_pivot_point_calc_btn_calculate).performClick();
        assertEquals(View.VISIBLE, table.getVisibility());
        // From 100 with a range of 20: 0.382 × 20 = 7.64 and 0.618 × 20 = 12.36 give 107.64,
        // 112.36 and 92.36, and the full range gives 120 and 80.
        assertEquals("107.64", text(activity, R.id.activity_pivot_point_calc_tv_rl1));
        assertEquals("112.36", text(activity, R.id.activity_pivot_point_calc_tv_rl2));
        assertEquals("120", text(activity, R.id.activity_pivot_point_calc_tv_rl3));
        assertEquals("92.36", text(activity, R.id.activity_pivot_point_calc_tv_sl1));
        assertEquals("80", text(activity, R.id.activity_pivot_point_calc_tv_sl3));
    }

    @Test
    public void gannLevelsAreSorted() {
        GannCalcActivity activity = Robolectric.buildActivity(GannCalcActivity.class).setup().get();
        type(activity, R.id.activity_gann_calc_edText_low, "100");
        activity.findViewById(R.id.activity_gann_calc_btn_calculate).performClick();
        // The Gann screen asks for the high once a low is present, and "." is refused as with the
        // other calculators.
        assertEquals("Enter High Price", snackbarText(activity));
        type(activity, R.id.activity_gann_calc_edText_high, ".");
        activity.findViewById(R.id.activity_gann_calc_btn_calculate).performClick();
        assertEquals("Invalid Price", snackbarText(activity));
        // Low and high are both 100, yet the results are distinct levels, with buy levels above
        // 100 and sell levels below it, rounded to two decimals.
        type(activity, R.id.activity_gann_calc_edText_high, "100");
        activity.findViewById(R.id.activity_gann_calc_btn_calculate).performClick();
        assertEquals("101.67", text(activity, R.id.activity_gann_calc_tv_buy_below));
        assertEquals("105.06", text(activity, R.id.activity_gann_calc_tv_buy_target1));
        assertEquals("108.51", text(activity, R.id.activity_gann_calc_tv_buy_target2));
        assertEquals("109.81", text(activity, R.id.activity_gann_calc_tv_buy_target3));
        assertEquals("98.34", text(activity, R.id.activity_gann_calc_tv_sell_above));
        assertEquals("90.65", text(activity, R.id.activity_gann_calc_tv_sell_target3));
    }

    @Test
    public void pivotLevelTopicsNeedTheMatchingPlan() {
        PivotAndTechnicalLevelsActivity activity = Robolectric.buildActivity(PivotAndTechnicalLevelsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_all_calc_listview);
        shadowOf(Looper.getMainLooper()).idle();
        // Six topics are listed once the main looper has run.
        assertEquals(6, list.getAdapter().getCount());

        // Without a plan, tapping the first topic shows an AlertDialog and starts nothing.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once an NSE plan is stored, the same tap opens ShowSpreadsSheetsActivity with a
        // spreadsheet URL.
        buyPlan("NSE");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowSpreadsSheetsActivity.class.getName(), sheet.getComponent().getClassName());
        assertTrue(sheet.getStringExtra("URL").startsWith("https://docs.google.com/spreadsheets/"));

        // Even with the plan, no network gives "No Internet connection" and no start, so the
        // network check comes before the sheet opens.
        goOffline(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("No Internet connection", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inquiryChecksItsFieldsInOrderThenComposesTheMail() {
        InquiryActivity activity = Robolectric.buildActivity(InquiryActivity.class).setup().get();
        View send = activity.findViewById(R.id.activity_inquiry_btn_inquiry);
        type(activity, R.id.activity_inquiry_edText_name, "Asha");
        type(activity, R.id.activity_inquiry_edText_email, "asha@");
        // Checks run in the order email format, mobile characters, mobile length and city. The
        // first failure shows its own snackbar, and nothing starts until all of them pass.
        send.performClick();
        assertEquals("Invalid Email format..!", snackbarText(activity));
        type(activity, R.id.activity_inquiry_edText_email, "asha@example.com");
        type(activity, R.id.activity_inquiry_edText_mobile, "98765-4321");
        send.performClick();
        assertEquals("Invalid Mobile number format..!", snackbarText(activity));
        type(activity, R.id.activity_inquiry_edText_mobile, "987654321");
        send.performClick();
        // Nine digits with no separators pass the character check but fail the length check; ten
        // digits pass both.
        assertEquals("Invalid Mobile Number", snackbarText(activity));
        type(activity, R.id.activity_inquiry_edText_mobile, "9876543210");
        send.performClick();
        assertEquals("Enter City name", snackbarText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, R.id.activity_inquiry_edText_city, "Pune");
        // A radio button is already checked, so sending needs no extra pick.
        assertTrue(((RadioGroup) activity.findViewById(R.id.activity_inquiry_radio_group)).getCheckedRadioButtonId() != -1);
        send.performClick();
        // The mail is offered through a chooser that wraps the send intent. The inner intent holds
        // the recipient array and a body that begins with the name and city typed above.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@acme.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello Acme, I am Asha from Pune and I want to more know about Premium Plan."));
    }

    @Test
    public void theAdminMessagesSwitchStartsOnAndStoresItsState() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.activity_settings_container);
        SwitchPreference adminMessages = (SwitchPreference) fragment.findPreference("setting_pref_admin_messages");
        // The switch starts checked when nothing has been stored yet.
        assertTrue(adminMessages.isChecked());
        // The listener returns true, so the change stands. Reading false proves the write, because
        // a missing write would return the default of true.
        assertTrue(adminMessages.getOnPreferenceChangeListener().onPreferenceChange(adminMessages, false));
        assertFalse(activity.getSharedPreferences("RGTSPreference", 0).getBoolean("isAdminMessagesEnable", true));
    }

    @Test
    public void theBannerLoadsOnlyForAnExpiredUserOnline() {
        ViewGroup banner = Robolectric.buildActivity(PivotPointCalcActivity.class).setup().get()
                .findViewById(R.id.activity_pivot_point_calc_banner_adView);
        // With no plan and a network, the banner container gets one child view.
        assertEquals(1, banner.getChildCount());

        buyPlan("Both");
        banner = Robolectric.buildActivity(PivotPointCalcActivity.class).setup().get()
                .findViewById(R.id.activity_pivot_point_calc_banner_adView);
        // A "Both" plan that has not expired keeps the banner empty.
        assertEquals(0, banner.getChildCount());

        // Clearing the preferences removes the plan, so in the last case only the missing network
        // keeps the banner empty.
        RuntimeEnvironment.getApplication().getSharedPreferences("RGTSPreference", 0).edit().clear().apply();
        goOffline(RuntimeEnvironment.getApplication());
        banner = Robolectric.buildActivity(PivotPointCalcActivity.class).setup().get()
                .findViewById(R.id.activity_pivot_point_calc_banner_adView);
        assertEquals(0, banner.getChildCount());
    }
}
