/*
 * Robolectric tests that drive PaymentActivity through its own views: the account status line, the
 * exchange picker and the plan prices it switches, the paid path from choosing a plan to the
 * stored expiry and saved records, and the pay-by-link row. Each test builds a fresh activity, and
 * the teardown clears Parse state so no signed-in user carries over. choosePlan waits for the
 * activity to start its payment screen for a result and hands back that request. The paid test
 * then answers the request with receiveResult, so the activity's result handling runs as if the
 * payment kit had replied.
 */
package in.garvirix.stockmarketchart;

import static in.garvirix.stockmarketchart.TestUtil.await;
import static in.garvirix.stockmarketchart.TestUtil.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.parse.ParseUser;

import in.garvirix.stockmarketchart.Activity.PaymentActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, so a user signed up in one test is not seen by the next.
        ParseReset.destroy();
    }

    /**
     * Opens the exchange picker and taps the row at this child index of the list as laid out, so
     * only rows already on screen can be picked.
     */
    private static void selectExchange(PaymentActivity activity, int which) {
        ((TextView) activity.findViewById(R.id.activity_payment_tv_select_exchange)).performClick();
        // Runs posted main-looper work so the dialog is shown and its rows exist before getChildAt
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getRecyclerView().getChildAt(which).performClick();
        // Lets the click's callbacks finish, so the labels and plan prices read next are already
        // updated.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void accountLineAndPlansOfTheChosenExchange() {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // With no expiry stored yet, the account line reads "Expired".
        assertEquals("Expired", text(activity, R.id.activity_payment_tv_ac_expire));
        // Index 2 is the row labelled "Both", as the next assertion shows, and the plan prices
        // follow that choice.
        selectExchange(activity, 2);
        assertEquals("Both", text(activity, R.id.activity_payment_tv_select_exchange));
        assertEquals("₹1500 for 1 Month", text(activity, R.id.activity_payment_tv_plan1_amount));
        assertEquals("₹12,000 for 1 Year", text(activity, R.id.activity_payment_tv_plan3_amount));
        selectExchange(activity, 1);
        assertEquals("₹5000 for 6 Month", text(activity, R.id.activity_payment_tv_plan2_amount));
    }

    @Test
    public void daysLeftShowFromTheStoredExpiry() {
        // Written before the activity is built, so its setup reads the expiry. 20 × 24 × 3600 ×
        // 1000 = 1,728,000,000 ms ahead, kept in long arithmetic by the 20L.
        RuntimeEnvironment.getApplication().getSharedPreferences("RGTSPreference", 0).edit()
                .putLong("EXPIRY_DATE", System.currentTimeMillis() + 20L * 24 * 3600 * 1000).apply();
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        assertEquals("20 days", text(activity, R.id.activity_payment_tv_ac_expire));
        assertEquals("Premium", text(activity, R.id.activity_payment_tv_ac_type));
    }

    /** Chooses NSE and plan 1 as a signed-in user, and returns the request for the payment kit. */
    static Intent choosePlan(PaymentActivity activity) {
        selectExchange(activity, 0);
        ((TextView) activity.findViewById(R.id.activity_payment_tv_pay_plan1)).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The payment screen may be started only after background work, so this polls instead of
        // reading once.
        until(() -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult().intent;
    }

    static List<ParseObject> payments(ParseUser user) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("PaymentData");
        query.whereEqualTo("user_objectId", user.getObjectId());
        return await(query.findInBackground());
    }

    @Test
    public void aSuccessfulPaymentUpgradesTheUser() throws Exception {
        // nanoTime makes the username new on each run, so sign-up does not collide with a user
        // left on the server by an earlier run.
        String email = "premium" + System.nanoTime() + "@example.com";
        ParseUser user = ProfileActivityTest.signUp(email, email);
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        Intent request = choosePlan(activity);

        // Test code alone plays a paid answer of the payment kit.
        Intent paid = new Intent();
        // "payment_successfull" is the result value that this test treats as a paid answer.
        paid.putExtra("result", "payment_successfull");
        paid.putExtra("payment_response", new JSONObject().put("amount", "1000.0").put("status", "success")
                .put("error_Message", "").toString());
        // Delivers the answer for the exact request that choosePlan captured, which runs the
        // activity's result handling.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, paid);

        SharedPreferences pref = activity.getSharedPreferences("RGTSPreference", Context.MODE_PRIVATE);
        // The expiry is written once the background save has finished, so wait until it lies in
        // the future.
        until(() -> pref.getLong("EXPIRY_DATE", 0) > System.currentTimeMillis());
        assertEquals("NSE", pref.getString("PlanType", ""));
        assertTrue(Utility.isNSEExchangePlan(activity));
        assertFalse(Utility.isMCXExchangePlan(activity));
        ParseUser saved = (ParseUser) await(ParseQuery.getQuery("_User").getInBackground(user.getObjectId()));
        assertEquals("NSE", saved.getString("PlanType"));
        // 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, which is beyond the int maximum of
        // 2,147,483,647, so the 30L is needed to avoid overflow.
        assertTrue(saved.getDate("ExpiryDate").getTime() > System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        // Exactly one PaymentData row must exist for this user, and it may land after the user
        // record.
        until(() -> payments(user).size() == 1);
    }

    @Test
    public void thePayByLinkRowOpensItsLink() {
        PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The row opens its link with ACTION_VIEW, which is recorded as a started activity instead
        // of being shown.
        activity.findViewById(R.id.activity_payment_lly_payumoney).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://easebuzz.in/pay/MERCHANT_HANDLE", view.getDataString());
    }
}
