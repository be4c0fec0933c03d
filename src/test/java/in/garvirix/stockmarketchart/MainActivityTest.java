/*
 * Exercises the main screen end to end with the Parse SDK. It covers anonymous sign-in, the
 * profile screen a new user is sent to, password reset, and a failed payment through the payment
 * kit. It also covers the signal topic list with its plan gate, chart visits, and every menu
 * entry. Screens that MainActivity starts are rebuilt here from the intents it started, since
 * Robolectric records those starts without launching anything. ParseReset.destroy runs after each
 * test, and the first test relies on having no current user when it begins.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.await;
import static in.garvirix.stockmarketchart.TestUtil.snackbarText;
import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import in.garvirix.stockmarketchart.Activity.MainActivity;
import in.garvirix.stockmarketchart.Activity.PaymentActivity;
import in.garvirix.stockmarketchart.Activity.ProfileActivity;
import in.garvirix.stockmarketchart.Activity.RGTSSignalChartsActivity;
import in.garvirix.stockmarketchart.Activity.ShowSpreadsSheetsActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        ParseReset.destroy();
    }

    /** The start with a user signed in already, so it opens no profile. */
    private static MainActivity startSignedIn() {
        // await blocks on the login task, so a current user exists before MainActivity's onCreate
        // runs.
        await(ParseAnonymousUtils.logInInBackground());
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selects the menu item on main, takes the intent that started, and builds the target screen
     * from it, so the screen sees the same extras main put in.
     */
    private static <T extends Activity> T open(Class<T> screen, MainActivity main, int menuItem) {
        main.onOptionsItemSelected(new RoboMenuItem(menuItem));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric keeps every start on the for-result list too; a screen's own start must come next.
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aNewUserFillsTheProfileThenResetsThePasswordAndPays() throws Exception {
        // The test must begin signed out. MainActivity then creates an anonymous user and starts
        // ProfileActivity, and the wait for a started intent catches that start.
        assertNull(ParseUser.getCurrentUser());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(ParseAnonymousUtils.isLinked(user));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        TextView email = profile.findViewById(R.id.activity_profile_tv_email);
        // An email that was never saved shows "Not Submitted". Updating with an empty name is
        // refused with "Enter Name!".
        until(() -> email.getText().toString().equals("Not Submitted"));
        TextView name = profile.findViewById(R.id.activity_profile_tv_name);
        assertEquals("", name.getText().toString());
        profile.findViewById(R.id.activity_profile_tv_update).performClick();
        assertEquals("Enter Name!", snackbarText(profile));
        // nanoTime makes the address unique per run, so the mail-log search and the server row
        // cannot match something left by an earlier run.
        String address = "kiran" + System.nanoTime() + "@example.com";
        ProfileActivityTest.edit(name, "Kiran Shah");
        ProfileActivityTest.edit(email, address);
        ProfileActivityTest.edit(profile.findViewById(R.id.activity_profile_tv_number), "9876543210");
        ProfileActivityTest.edit(profile.findViewById(R.id.activity_profile_tv_city), "Surat");
        profile.findViewById(R.id.activity_profile_tv_update).performClick();
        until(() -> "Profile Updated..!".equals(snackbarText(profile)));

        // A new ProfileActivity shows the new address only if the update was stored where the
        // profile loads from.
        ProfileActivity reopened = open(ProfileActivity.class, main, R.id.menu_main_profile);
        TextView shown = reopened.findViewById(R.id.activity_profile_tv_email);
        until(() -> shown.getText().toString().equals(address));
        assertEquals("Password reset!", TestUtil.title(ProfileActivityTest.resetPassword(reopened)));
        Path mail = Paths.get("stubs/parse-server/.run/mail.log");
        // The reset mail is confirmed by reading the server's mail log as UTF-8 until it contains
        // the address.
        until(() -> Files.exists(mail) && new String(Files.readAllBytes(mail), StandardCharsets.UTF_8).contains(address));

        // The chosen plan leads to the payment kit's PWECouponsActivity. Here the kit is only
        // created, and it answers with result "payment_failed".
        PaymentActivity payment = open(PaymentActivity.class, main, R.id.menu_main_payment);
        Intent request = PaymentActivityTest.choosePlan(payment);
        assertEquals(PWECouponsActivity.class.getName(), request.getComponent().getClassName());
        PWECouponsActivity kit = Robolectric.buildActivity(PWECouponsActivity.class, request).create().get();
        assertEquals("payment_failed", shadowOf(kit).getResultIntent().getStringExtra("result"));
        // Forwarding the kit's result makes the payment screen save exactly one payment row. The
        // row is filled from the profile values entered above and has txn_status "failure".
        shadowOf(payment).receiveResult(request, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
        until(() -> PaymentActivityTest.payments(user).size() == 1);
        ParseObject row = PaymentActivityTest.payments(user).get(0);
        assertEquals("Kiran Shah", row.getString("user_name"));
        assertEquals(address, row.getString("user_email"));
        assertEquals("9876543210", row.getString("user_phone_number"));
        assertEquals("failure", row.getString("txn_status"));
        // progressBar is private and is read through reflection, so the test can wait for the
        // dialog to close before checking expiry.
        ProgressDialog loading = ReflectionHelpers.getField(payment, "progressBar");
        until(() -> !loading.isShowing());
        // After a failed payment the user counts as expired, and the _User row on the server has
        // no PlanType.
        assertTrue(Utility.isExpired(payment));
        assertNull(await(ParseQuery.getQuery("_User").getInBackground(user.getObjectId())).getString("PlanType"));
    }

    @Test
    public void startShowsTheSignalTopics() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.activity_main_listview);
        // Idling runs the posted work, so the ListView has laid out its rows before the count and
        // getChildAt(0) are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, list.getAdapter().getCount());
        TextView title = list.getChildAt(0).findViewById(R.id.custom_item_program_topic_tv_topic_name);
        assertEquals("NSE Future Live Signals", title.getText().toString());
    }

    @Test
    public void eodTopicOpensItsChartsAndLiveTopicWithoutPlanOffersTheUpgrade() {
        MainActivity activity = startSignedIn();
        ListView list = activity.findViewById(R.id.activity_main_listview);
        shadowOf(Looper.getMainLooper()).idle();

        // The fourth row is an EOD topic and opens its charts with TableName NSE_EOD_Signal even
        // though the user has no plan.
        list.getChildAt(3).performClick();
        Intent charts = shadowOf(activity).getNextStartedActivity();
        assertEquals(RGTSSignalChartsActivity.class.getName(), charts.getComponent().getClassName());
        assertEquals("NSE_EOD_Signal", charts.getStringExtra("TableName"));

        // The first row is a live topic, and for this user without a plan it shows an upgrade
        // dialog instead of starting a screen.
        list.getChildAt(0).performClick();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // The dialog's positive button starts PaymentActivity once the main looper has run the
        // posted work.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChartTapCountsTheVisitAndOpensTheChart() {
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), RGTSSignalChartsActivity.class);
        topic.putExtra("TopicName", "MCX EOD Signals");
        topic.putExtra("TableName", "MCX_EOD_Signal");
        RGTSSignalChartsActivity charts = Robolectric.buildActivity(RGTSSignalChartsActivity.class, topic).setup().get();
        ListView list = charts.findViewById(R.id.activity_list_listview);
        shadowOf(Looper.getMainLooper()).idle();
        // The MCX EOD table lists two charts, and position 1 is COPPER.
        assertEquals(2, list.getAdapter().getCount());
        // Each tap adds one to the visit count stored for COPPER in MCX_EOD_Signal, so two taps
        // give 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(2, new DatabaseHelper(charts).getSignalCount("COPPER", "MCX_EOD_Signal"));

        Intent chart = shadowOf(charts).getNextStartedActivity();
        assertEquals("http://acme.example/charts/mcx_eod_signal/copper/", chart.getStringExtra("URL"));
        // ShowSpreadsSheetsActivity loads the URL extra it receives directly into its WebView.
        ShowSpreadsSheetsActivity sheet = Robolectric.buildActivity(ShowSpreadsSheetsActivity.class, chart).setup().get();
        WebView webView = sheet.findViewById(R.id.activity_web_webview);
        assertEquals("http://acme.example/charts/mcx_eod_signal/copper/", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuOpensEveryScreen() {
        MainActivity activity = startSignedIn();
        // items and screens are parallel arrays matched by index. The NSEFO and MCX watch items
        // both open NSEFOMarketWatchActivity.
        int[] items = {R.id.menu_main_pivot_point, R.id.menu_main_fibonacci, R.id.menu_main_gann,
                R.id.menu_main_pivot_levels, R.id.menu_main_knowledge, R.id.menu_main_news, R.id.menu_main_forex_news,
                R.id.menu_main_nsefo_watch, R.id.menu_main_mcx_watch, R.id.menu_main_cash_watch,
                R.id.menu_main_admin_messages, R.id.menu_main_settings, R.id.menu_main_profile,
                R.id.menu_main_payment, R.id.menu_main_inquiry};
        String[] screens = {"PivotPointCalcActivity", "FibonacciCalcActivity", "GannCalcActivity",
                "PivotAndTechnicalLevelsActivity", "KnowledgePlusActivity", "NewsActivity", "ForexFeedListActivity",
                "NSEFOMarketWatchActivity", "NSEFOMarketWatchActivity", "NSECashLiveActivity",
                "AdminMessagesActivity", "SettingsActivity", "ProfileActivity", "PaymentActivity", "InquiryActivity"};
        for (int i = 0; i < items.length; i++) {
            // Every item must be reported as handled and must start exactly the named activity
            // class.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(items[i])));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("in.garvirix.stockmarketchart.Activity." + screens[i], intent.getComponent().getClassName());
        }
    }
}
