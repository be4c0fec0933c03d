/*
 * Shows the user's premium status and sells subscription plans. On creation it reads a stored
 * expiry timestamp from shared preferences, compares it with today and labels the expiry badge.
 * Choosing an exchange in a dialog unhides the three plan rows and sets their prices. Tapping a
 * plan loads the signed-in user's profile from Parse and then launches the Easebuzz payment screen
 * with it. The result returns through onActivityResult, which saves the response as a PaymentData
 * record and, on success, writes a new expiry date and plan type to the user and to local
 * preferences.
 */
package in.garvirix.stockmarketchart.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.facebook.appevents.AppEventsLogger;
import com.parse.GetCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the exchange selector, the three plan buttons and the
 * browser payment row; onClick tells them apart by comparing the view reference with each stored
 * field.
 */
public class PaymentActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    private TextView tvAccountType, tvExpire, tvSelectExchange, tvPayPlan1, tvPayPlan2, tvPayPlan3;
    private TextView tvAmountPlan1, tvAmountPlan2, tvAmountPlan3;
    private LinearLayout llyPlane1, llyPlane2, llyPlane3, llyPayUmoney;
    private String PAY_U_MONEY_URL;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    private ProgressDialog progressBar;
    Context context;

    /**
     * Filled by onClick and the profile callback in loadPaymentData, then read by
     * openPaymentActivity and uploadPaymentStatusData. They live only in memory, so the saved
     * payment record uses whatever the last profile load left here.
     */
    private String plan, name, emailID, phone, city;

    /**
     * Labels offered in the exchange dialog. Indexes 0 and 1 share one price set and index 2 uses
     * the other; the chosen label becomes exchange and is later saved as PlanType.
     */
    private String[] segmentList = new String[]{"NSE", "MCX", "Both"};

    /**
     * Prices actually charged for the three plans. They start at the single-exchange values and
     * are overwritten by updatePlansDetails each time an exchange is picked.
     */
    private float PLAN1_PAYMENT = 1000;
    private float PLAN2_PAYMENT = 5000;
    private float PLAN3_PAYMENT = 8000;

    /**
     * Fixed price sets that updatePlansDetails copies into the PLAN*_PAYMENT fields; the shown
     * amount texts there are written separately and must be kept in step with these.
     */
    private final float NSE_MCX_PLAN1_PAYMENT = 1000f;
    private final float NSE_MCX_PLAN2_PAYMENT = 5000f;
    private final float NSE_MCX_PLAN3_PAYMENT = 8000f;

    private final float BOTH_PLAN1_PAYMENT = 1500f;
    private final float BOTH_PLAN2_PAYMENT = 7500f;
    private final float BOTH_PLAN3_PAYMENT = 12000f;

    /**
     * transication_id is set from the clock in openPaymentActivity and reused by
     * uploadPaymentStatusData, tying the saved record to the launched transaction.
     */
    private String transication_id, product_info = "";
    /**
     * Passed unchanged as extras to the payment screen.
     */
    private String key = "YOUR_EASEBUZZ_KEY", salt = "YOUR_EASEBUZZ_SALT";
    /**
     * Sent as the coupon flag to the payment screen; 0 here.
     */
    private int isCoupenAvailable = 0;

    /**
     * Number of days upgradeToPremium adds to today, set per plan in onClick (31, 185 or 365);
     * exchange stays "NONE" until a label is chosen in the dialog.
     */
    private int EXPIRY_DAY;
    private String exchange = "NONE";

    private final String NSE_PLANE1_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/NSE_PLAN1_LINK_ID";
    private final String NSE_PLANE2_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/NSE_PLAN2_LINK_ID";
    private final String NSE_PLANE3_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/NSE_PLAN3_LINK_ID";

    private final String MCX_PLANE1_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/MCX_PLAN1_LINK_ID";
    private final String MCX_PLANE2_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/MCX_PLAN2_LINK_ID";
    private final String MCX_PLANE3_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/MCX_PLAN3_LINK_ID";

    private final String BOTH_PLANE1_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/BOTH_PLAN1_LINK_ID";
    private final String BOTH_PLANE2_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/BOTH_PLAN2_LINK_ID";
    private final String BOTH_PLANE3_PAY_U_MONEY_URL = "https://www.payumoney.com/paybypayumoney/#/BOTH_PLAN3_LINK_ID";

    /**
     * The address setFinalPayUMoneyURL opens in a browser, whatever plan number it receives.
     */
    private final String BASIC_PAY_U_MONEY_URL = "https://easebuzz.in/pay/MERCHANT_HANDLE";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = this;

        // Mode 0 is MODE_PRIVATE; upgradeToPremium writes EXPIRY_DATE and PlanType into this same
        // file.
        pref = getApplicationContext().getSharedPreferences("RGTSPreference", 0); // 0 - for private mode
        editor = pref.edit();

        // Must run before the badge logic below, because it binds tvExpire and tvAccountType.
        initComponent();

        //Expire Date
        Date date = new Date();
        Calendar calExpire1 = new GregorianCalendar();
        calExpire1.setTime(date);

        // With no stored key the value is 0, the epoch, which lies far in the past, so a user who
        // never upgraded gets the Expired badge.
        long longDate = pref.getLong("EXPIRY_DATE", 0);
        Date date2 = new Date(longDate);

        Calendar calExpire2 = new GregorianCalendar();
        calExpire2.setTime(date2);

        //Only Date
        int day = daysBetween(calExpire1, calExpire2);

        //DDMMYYY - Date Formate
        Calendar calDDMMYYYY = new GregorianCalendar();
        calDDMMYYYY.setTime(date2);

        int day2 = calDDMMYYYY.get(Calendar.DAY_OF_MONTH);
        int month2 = calDDMMYYYY.get(Calendar.MONTH) + 1;
        int year2 = calDDMMYYYY.get(Calendar.YEAR);

        // Formatting as day/month/year and parsing back with dd/MM/yyyy drops the time of day: an
        // expiry at 15:30 becomes that same day at 00:00 local time. On the expiry day itself the
        // current time is already after d2, so the badge reads Expired.
        String premiumAccountEndDate = day2 + "/" + month2 + "/" + year2;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date d2 = null;
        try {
            d2 = sdf.parse(premiumAccountEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("NError", e.getMessage());
        }

        //If Premium Account
        if (new Date().after(d2)) {
            //Today > EndDate
            tvExpire.setText("Expired");
            tvExpire.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_round_textview));
        } else if (day == 0) {
            tvExpire.setText("Today");
            tvExpire.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_round_textview));
        } else if (day == 1) {
            tvExpire.setText("Tomorrow");
            tvExpire.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_round_textview));
        } else if (day > 1) {
            tvExpire.setText(day + " days");
            tvExpire.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_round_textview));

            // More than 10 days left also sets the account type label to Premium; with 10 or fewer
            // the label keeps its layout text on the green background set in initComponent.
            if (day > 10) {
                tvAccountType.setText("Premium");
                tvAccountType.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_round_textview));
                tvExpire.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_round_textview));
            }
        }

        // One dialog shared by loadPaymentData, uploadPaymentStatusData and upgradeToPremium; each
        // sets its own message and cancel flag before showing it.
        progressBar = new ProgressDialog(context);

        tvSelectExchange.setOnClickListener(this);
        tvPayPlan1.setOnClickListener(this);
        tvPayPlan2.setOnClickListener(this);
        tvPayPlan3.setOnClickListener(this);
        llyPayUmoney.setOnClickListener(this);
    }


    /**
     * Binds the views, wires the toolbar back arrow to finish the activity and hides the three
     * plan rows, so no price is visible until an exchange is chosen and updatePlansDetails reveals
     * them.
     */
    public void initComponent() {
        toolbar = (Toolbar) findViewById(R.id.activity_payment_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_payment);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAccountType = (TextView) findViewById(R.id.activity_payment_tv_ac_type);
        tvAccountType.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_round_textview));
        tvExpire = (TextView) findViewById(R.id.activity_payment_tv_ac_expire);

        tvSelectExchange = (TextView) findViewById(R.id.activity_payment_tv_select_exchange);

        tvPayPlan1 = (TextView) findViewById(R.id.activity_payment_tv_pay_plan1);
        tvPayPlan2 = (TextView) findViewById(R.id.activity_payment_tv_pay_plan2);
        tvPayPlan3 = (TextView) findViewById(R.id.activity_payment_tv_pay_plan3);

        tvAmountPlan1 = (TextView) findViewById(R.id.activity_payment_tv_plan1_amount);
        tvAmountPlan2 = (TextView) findViewById(R.id.activity_payment_tv_plan2_amount);
        tvAmountPlan3 = (TextView) findViewById(R.id.activity_payment_tv_plan3_amount);

        llyPlane1 = (LinearLayout) findViewById(R.id.activity_payment_lly_plan1);
        llyPlane2 = (LinearLayout) findViewById(R.id.activity_payment_lly_plan2);
        llyPlane3 = (LinearLayout) findViewById(R.id.activity_payment_lly_plan3);

        llyPayUmoney = (LinearLayout) findViewById(R.id.activity_payment_lly_payumoney);

        llyPlane1.setVisibility(View.GONE);
        llyPlane2.setVisibility(View.GONE);
        llyPlane3.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each plan button stores the plan name and its length in days, then starts the profile
        // load; the amount is whatever updatePlansDetails last set. The subscription event is
        // logged even when there is no connection.
        if (v == tvPayPlan1) {
            if (Utility.isInternetAvailable(context)) {
                plan = "Plan1";
                EXPIRY_DAY = 31;
                loadPaymentData(PLAN1_PAYMENT);
            } else {
                Utility.showSnackBar(context, "No Internet Connection!", "OK", tvPayPlan1);
            }

            logVisitSubscriptionEvent();

        } else if (v == tvPayPlan2) {
            if (Utility.isInternetAvailable(context)) {
                plan = "Plan2";
                EXPIRY_DAY = 185;
                loadPaymentData(PLAN2_PAYMENT);
            } else {
                Utility.showSnackBar(context, "No Internet Connection!", "OK", tvPayPlan2);
            }

            logVisitSubscriptionEvent();

        } else if (v == tvPayPlan3) {
            if (Utility.isInternetAvailable(context)) {
                plan = "Plan3";
                EXPIRY_DAY = 365;
                loadPaymentData(PLAN3_PAYMENT);
            } else {
                Utility.showSnackBar(context, "No Internet Connection!", "OK", tvPayPlan3);
            }

            logVisitSubscriptionEvent();

        } else if (v == tvSelectExchange) {
            // Lists segmentList; the callback receives the tapped label as text.
            new MaterialDialog.Builder(this)
                    .title("Select Exchanges")
                    .items(segmentList)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            //If NSE
                            if (text.toString().equalsIgnoreCase(segmentList[0])) {
                                tvSelectExchange.setText(segmentList[0]);
                                exchange = segmentList[0];
                                updatePlansDetails();
                            }
                            //If MCX
                            else if (text.toString().equalsIgnoreCase(segmentList[1])) {
                                tvSelectExchange.setText(segmentList[1]);
                                exchange = segmentList[1];
                                updatePlansDetails();
                            }
                            //If Both ( NSE & MCX)
                            else if (text.toString().equalsIgnoreCase(segmentList[2])) {
                                tvSelectExchange.setText(segmentList[2]);
                                exchange = segmentList[2];
                                updatePlansDetails();
                            }
                        }
                    })
                    .show();
        } else if (v == llyPayUmoney) {
            // Opens the fixed browser payment page; nothing returns through onActivityResult from
            // here, so this path records no payment and grants no upgrade.
            setFinalPayUMoneyURL(1);
            logVisitSubscriptionEvent();
        }
    }

    /**
     * Copies the base address into PAY_U_MONEY_URL and hands it to whatever app handles
     * ACTION_VIEW.
     */
    private void setFinalPayUMoneyURL(int plan) {
        PAY_U_MONEY_URL = BASIC_PAY_U_MONEY_URL;

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(PAY_U_MONEY_URL));
        startActivity(i);
    }


    /**
     * Builds the transaction id from the millisecond clock as a decimal string and passes it, the
     * amount and the profile fields to the payment screen. Request code 100 is the value
     * onActivityResult checks for.
     */
    private void openPaymentActivity(float payamount) {
        transication_id = System.currentTimeMillis() + "";
        Intent intent = new Intent(context, PWECouponsActivity.class);
        intent.putExtra("trxn_id", transication_id);
        intent.putExtra("trxn_amount", payamount);
        intent.putExtra("trxn_prod_info", "Payment for Premium Version");
        intent.putExtra("trxn_firstname", name);
        intent.putExtra("trxn_email_id", emailID);
        intent.putExtra("trxn_phone", phone);
        intent.putExtra("trxn_key", key);
        intent.putExtra("trxn_city", city);
        intent.putExtra("trxn_is_coupon_enabled", isCoupenAvailable);
        intent.putExtra("trxn_salt", salt);
        startActivityForResult(intent, 100);
    }

    /**
     * Shows a non-cancelable progress dialog, queries the _User row matching the current user's
     * objectId and dismisses the dialog when the query returns. On success it copies four profile
     * fields and launches payment; on any error it shows an alert whose OK closes this activity. A
     * signed-in Parse user is needed, since getObjectId is called on it.
     */
    public void loadPaymentData(final float payamount) {

        progressBar.setMessage("Loading...");
        progressBar.setCancelable(false);
        progressBar.show();

        ParseUser currentUser = ParseUser.getCurrentUser();

        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("_User");
        parseQuery.whereEqualTo("objectId", currentUser.getObjectId());
        parseQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(final ParseObject object, com.parse.ParseException e) {
                progressBar.dismiss();
                if (e == null) {
                    name = object.getString("FullName");
                    emailID = object.getString("email");
                    phone = object.getString("MobileNumber");
                    city = object.getString("City");

                    openPaymentActivity(payamount);

                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("Error")
                            .setMessage("Update your Profile or Something went wrong. Please try again.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the payment screen with an intent are handled; a null intent, as when
        // it closes without setting one, is ignored.
        if (requestCode == 100 && data != null) {
            String result = data.getStringExtra("result");
            String payment_response = data.getStringExtra("payment_response");
            try {
                // The checks are substring tests taken in order. Every branch, the fallback
                // included, uploads the response; only success also calls upgradeToPremium, right
                // after the upload starts. A null result throws on contains and lands in the
                // catch.
                if (result.contains("payment_successfull")) {

                    uploadPaymentStatusData(payment_response);
                    upgradeToPremium();

                } else if (result.contains("payment_failed")) {
                    uploadPaymentStatusData(payment_response);
                } else if (result.contains("txn_session_timeout")) {
                    uploadPaymentStatusData(payment_response);
                } else if (result.contains("back_pressed")) {
                    uploadPaymentStatusData(payment_response);
                } else if (result.contains("user_cancelled")) {
                    uploadPaymentStatusData(payment_response);
                } else if (result.contains("error_server_error")) {
                    uploadPaymentStatusData(payment_response);
                }
                else {
                    uploadPaymentStatusData(payment_response);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Does nothing for a null response. Otherwise it parses the JSON, which must contain amount,
     * status and error_Message; if any is missing a JSONException dismisses the progress dialog
     * and nothing is saved. The record combines these three values with the plan, transaction id
     * and profile fields held in this activity.
     */
    public void uploadPaymentStatusData(String paymentStatusData) {
        if (paymentStatusData != null) {
            progressBar.setMessage("Loading...");
            progressBar.setCancelable(false);
            progressBar.show();

            JSONObject paymentData = null;
            try {
                paymentData = new JSONObject(paymentStatusData);

                String txn_amount = paymentData.getString("amount");
                String txn_status = paymentData.getString("status");
                String txn_error_msg = paymentData.getString("error_Message");

                ParseUser currentUser = ParseUser.getCurrentUser();

                final ParseObject paymentDataObj = new ParseObject("PaymentData");
                paymentDataObj.put("user_objectId", currentUser.getObjectId());
                paymentDataObj.put("user_name", name);
                paymentDataObj.put("user_plan", plan);
                paymentDataObj.put("txn_id", transication_id);
                paymentDataObj.put("txn_amount", txn_amount);
                paymentDataObj.put("txn_status", txn_status);
                paymentDataObj.put("txn_error_msg", txn_error_msg);
                paymentDataObj.put("user_email", emailID);
                paymentDataObj.put("user_phone_number", phone);
                paymentDataObj.put("user_city", city);
                // The progress dialog is dismissed only when the save succeeds.
                paymentDataObj.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(com.parse.ParseException e) {
                        if (e == null) {
                            progressBar.dismiss();
                        }
                    }
                });
            } catch (JSONException e) {
                progressBar.dismiss();
            }
        }
    }


    /**
     * Counts whole calendar days between two dates, ignoring time of day, and always returns a
     * non-negative number. In the same year it takes the difference of the day-of-year values;
     * across years it makes dayOne the later date, walks it back one year at a time adding each
     * year's length, then subtracts dayTwo's day of year and adds dayOne's original one.
     */
    public static int daysBetween(Calendar day1, Calendar day2) {
        // Clones so that the year-by-year add below does not change the caller's calendars.
        Calendar dayOne = (Calendar) day1.clone(),
                dayTwo = (Calendar) day2.clone();
        if (dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)) {
            return Math.abs(dayOne.get(Calendar.DAY_OF_YEAR) - dayTwo
                    .get(Calendar.DAY_OF_YEAR));
        } else {
            if (dayTwo.get(Calendar.YEAR) > dayOne.get(Calendar.YEAR)) {
                //swap them
                Calendar temp = dayOne;
                dayOne = dayTwo;
                dayTwo = temp;
            }
            int extraDays = 0;
            int dayOneOriginalYearDays = dayOne.get(Calendar.DAY_OF_YEAR);
            while (dayOne.get(Calendar.YEAR) > dayTwo.get(Calendar.YEAR)) {
                dayOne.add(Calendar.YEAR, -1);
                // getActualMaximum() important for leap years
                extraDays += dayOne.getActualMaximum(Calendar.DAY_OF_YEAR);
            }
            // Example: dayOne on day 2 of a year and dayTwo on day 365 of the previous, leap year.
            // One pass moves dayOne back and adds 366, so the result is 366 − 365 + 2 = 3.
            return extraDays - dayTwo.get(Calendar.DAY_OF_YEAR) + dayOneOriginalYearDays;
        }
    }


    /**
     * Sets the expiry to now plus EXPIRY_DAY days, keeping the time of day: Plan2 gives a date 185
     * days ahead. It saves ExpiryDate and PlanType on the Parse user. On success it mirrors them
     * into preferences and offers a restart; on failure it shows an error whose OK closes the
     * activity.
     */
    public void upgradeToPremium() {

        Date date = new Date();

        Calendar cal = new GregorianCalendar();
        cal.setTime(date);

        cal.add(Calendar.DATE, EXPIRY_DAY);

        final Date expiryDate = cal.getTime();

        progressBar.setMessage("Upgrading to Premium version..!");
        progressBar.setCancelable(false);
        progressBar.show();

        ParseUser currentUser = ParseUser.getCurrentUser();
        currentUser.put("ExpiryDate", expiryDate);
        currentUser.put("PlanType", exchange);
        currentUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(com.parse.ParseException e) {
                progressBar.dismiss();
                if (e == null) {
                    // Preferences change only after the server save succeeds, so the locally
                    // cached expiry that onCreate reads matches the one on the user record.
                    editor.putLong("EXPIRY_DATE", expiryDate.getTime()).apply();
                    editor.putBoolean("isSelectedScriptDeleted", false).apply();
                    editor.putString("PlanType", exchange).apply();

                    new AlertDialog.Builder(context)
                            .setTitle("Payment Successful")
                            .setCancelable(false)
                            .setMessage("Your payment successful received. Restart Application to get updated version.")
                            .setPositiveButton("Restart", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();

                                    // Relaunches the app's launcher activity with
                                    // FLAG_ACTIVITY_CLEAR_TOP after finishing this one, so the app
                                    // starts over with the new preferences.
                                    Context context = getBaseContext();
                                    Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);

                                }
                            })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("Error")
                            .setCancelable(false)
                            .setMessage("Something went wrong. Contact to out customer care")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finish();
                                }
                            })
                            .create()
                            .show();
                }
            }
        });
    }

    /**
     * Reveals the three plan rows and sets both the charged amounts and their displayed texts from
     * exchange. It is only called from the dialog after a label is stored, so exchange always
     * matches one of the two branches here.
     */
    private void updatePlansDetails() {
        llyPlane1.setVisibility(View.VISIBLE);
        llyPlane2.setVisibility(View.VISIBLE);
        llyPlane3.setVisibility(View.VISIBLE);
        if (exchange.equalsIgnoreCase(segmentList[0]) || exchange.equalsIgnoreCase(segmentList[1])) {
            PLAN1_PAYMENT = NSE_MCX_PLAN1_PAYMENT;
            PLAN2_PAYMENT = NSE_MCX_PLAN2_PAYMENT;
            PLAN3_PAYMENT = NSE_MCX_PLAN3_PAYMENT;

            tvAmountPlan1.setText("₹1000 for 1 Month");
            tvAmountPlan2.setText("₹5000 for 6 Month");
            tvAmountPlan3.setText("₹8000 for 1 Year");

        } else if (exchange.equalsIgnoreCase(segmentList[2])) {
            PLAN1_PAYMENT = BOTH_PLAN1_PAYMENT;
            PLAN2_PAYMENT = BOTH_PLAN2_PAYMENT;
            PLAN3_PAYMENT = BOTH_PLAN3_PAYMENT;
            tvAmountPlan1.setText("₹1500 for 1 Month");
            tvAmountPlan2.setText("₹7500 for 6 Month");
            tvAmountPlan3.setText("₹12,000 for 1 Year");
        }
    }

    /**
     * Logs a "Visit Subscription" App Events entry each time a plan button or the browser payment
     * row is tapped.
     */
    public void logVisitSubscriptionEvent(){
        //Visit_Subscription Facebook event
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent("Visit Subscription");
    }

}
