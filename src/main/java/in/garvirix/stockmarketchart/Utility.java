package in.garvirix.stockmarketchart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import in.garvirix.stockmarketchart.Activity.PaymentActivity;

import java.util.regex.Pattern;

/**
 * Shared helpers: connectivity, the premium plan checks that PaymentActivity.upgradeToPremium
 * feeds through the "RGTSPreference" prefs, and small UI helpers.
 */
public class Utility {

    private static final String PREFERENCE = "RGTSPreference";

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the stored EXPIRY_DATE lies before now. A user who never paid has 0 stored and so
     * counts as expired.
     */
    public static boolean isExpired(Context context) {
        long expiryDate = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE).getLong("EXPIRY_DATE", 0);
        return expiryDate < System.currentTimeMillis();
    }

    public static boolean isNSEExchangePlan(Context context) {
        return hasPlan(context, "NSE");
    }

    public static boolean isMCXExchangePlan(Context context) {
        return hasPlan(context, "MCX");
    }

    private static boolean hasPlan(Context context, String exchange) {
        if (isExpired(context)) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String planType = pref.getString("PlanType", "");
        return planType.equalsIgnoreCase(exchange) || planType.equalsIgnoreCase("Both");
    }

    public static void showProVersion(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Premium")
                .setMessage("This is part of the premium version. Upgrade to get live signals and charts.")
                .setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, PaymentActivity.class));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public static void showSnackBar(Context context, String message, String action, View view) {
        final Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public static void showBannerAd(Context context, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static boolean emailValidator(String email) {
        return Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$").matcher(email).matches();
    }

    public static boolean phoneValidation(String phone) {
        return phone.matches("[0-9]+");
    }
}
