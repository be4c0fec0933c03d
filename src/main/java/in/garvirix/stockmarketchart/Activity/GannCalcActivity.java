/*
 * Turns a low and a high price typed by the user into four buy levels and four sell levels, and
 * shows them in eight text views. onCreate inflates the layout, binds the views in initComponent,
 * makes the activity the calculate button's click handler and shows a banner ad when Utility
 * allows it. onClick checks that both fields are filled and hides the keyboard. It then runs
 * calculateBuyPrice on the low and calculateSellPrice on the high. Each of these adds or subtracts
 * every dimenPrice offset to the square root of the price, squares the result, sorts the four
 * values and writes them out as text.
 */
package in.garvirix.stockmarketchart.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

import java.text.DecimalFormat;
import java.util.Arrays;

public class GannCalcActivity  extends AppCompatActivity implements View.OnClickListener{
    private Toolbar toolbar;
    private Context context;
    private TableLayout tableLayout;
    private EditText edTextLow,edTextHigh;
    private Button btnCalculate;
    private TextView tvBuyBelow,tvBuyTarget1,tvBuyTarget2,tvBuyTarget3,tvSellAbove,tvSellTarget1,tvSellTarget2,tvSellTarget3;
    /**
     * Results of the last calculation, one slot per dimenPrice entry; each click overwrites all
     * four slots before they are shown.
     */
    double[] buyTarget = new double[4];
    double[] sellTarget = new double[4];
    /**
     * Offsets added to or subtracted from the square root of a price; buyTarget and sellTarget are
     * sized to match its four entries.
     */
    float[] dimenPrice = {0.47916666f, 0.41666666f, 0.25f, 0.083333336f};
    private AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gann_calc);
        context = this;

        // The completion callback is empty, so the banner request further down does not wait for
        // the ad SDK to finish starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        initComponent();
        btnCalculate.setOnClickListener(this);

        // Banner Ad
        if (Utility.isInternetAvailable(context))
            if (Utility.isExpired(context))
                Utility.showBannerAd(context, bannerAdView);
    }

    private void initComponent() {
        // Toolbar Set
        toolbar = findViewById(R.id.activity_gann_calc_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_gann_cals);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GannCalcActivity.this.finish();
            }
        });

        // Layout Set
        tableLayout = findViewById(R.id.activity_gann_calc_table_layout);

        // EditText Set
        edTextLow = findViewById(R.id.activity_gann_calc_edText_low);
        edTextHigh = findViewById(R.id.activity_gann_calc_edText_high);

        // Button Set
        btnCalculate = findViewById(R.id.activity_gann_calc_btn_calculate);

        // TextView Set
        tvBuyBelow = findViewById(R.id.activity_gann_calc_tv_buy_below);
        tvBuyTarget1 = findViewById(R.id.activity_gann_calc_tv_buy_target1);
        tvBuyTarget2 = findViewById(R.id.activity_gann_calc_tv_buy_target2);
        tvBuyTarget3 = findViewById(R.id.activity_gann_calc_tv_buy_target3);

        tvSellAbove = findViewById(R.id.activity_gann_calc_tv_sell_above);
        tvSellTarget1 = findViewById(R.id.activity_gann_calc_tv_sell_target1);
        tvSellTarget2 = findViewById(R.id.activity_gann_calc_tv_sell_target2);
        tvSellTarget3 = findViewById(R.id.activity_gann_calc_tv_sell_target3);

        // BannerAdView Set
        bannerAdView = findViewById(R.id.activity_ganna_banner_adView);
    }

    @Override
    public void onClick(View view) {
        // Only the calculate button is handled here; any other view passed in is ignored.
        if (view==btnCalculate){

            String sLow = edTextLow.getText().toString().trim();
            String sHigh = edTextHigh.getText().toString().trim();

            // Both fields are checked after trimming, so a field holding only spaces counts as
            // empty; when both are empty, the low price is reported first.
            if (sLow.equalsIgnoreCase("")){
                // SnackBar
                Utility.showSnackBar(context, "Enter Low Price", "OK", btnCalculate);
            } else if (sHigh.equalsIgnoreCase("")){
                // SnackBar
                Utility.showSnackBar(context, "Enter High Price", "OK", btnCalculate);
            } else {
                // Hide Keyboard
                View view1 = getCurrentFocus();
                // getCurrentFocus is null when no view has focus, and then there is no window
                // token to hide the keyboard from.
                if (view1 != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
                }

                // Buy values are written before the high is parsed, so a valid low with an invalid
                // high updates the buy views and leaves the sell views with their previous text.
                try {
                    // Calculate Buy Price
                    calculateBuyPrice(sLow);

                    // Calculate Sell Price
                    calculateSellPrice(sHigh);
                } catch (NumberFormatException e) {
                    Utility.showSnackBar(context, "Invalid Price", "OK", btnCalculate);
                }

            }
        }
    }

    /**
     * Example for a low of 100: the square root 10 plus each offset gives 10.479..., 10.417...,
     * 10.25 and 10.083.... Their squares sort to 101.67, 105.06, 108.51 and 109.81, so Buy Below
     * shows 101.67 and the targets rise from there.
     */
    void calculateBuyPrice(String sLow) {
        // Text that is not a number makes parseDouble throw NumberFormatException, which onClick
        // reports. A negative price makes Math.sqrt return NaN for every target.
        double dLow = Double.parseDouble(sLow);
        for (int i=0; i < dimenPrice.length; i++ ){
            buyTarget[i] =Math.pow(Math.sqrt(dLow)+dimenPrice[i],2);
        }
        // Sort Buy Array
        Arrays.sort(buyTarget);
        // The pattern ##.## prints at most two decimals and drops trailing zeros, while the
        // integer part keeps every digit, so 105.0 shows as 105.
        tvBuyBelow.setText(new DecimalFormat("##.##").format(buyTarget[0]));
        tvBuyTarget1.setText(new DecimalFormat("##.##").format(buyTarget[1]));
        tvBuyTarget2.setText(new DecimalFormat("##.##").format(buyTarget[2]));
        tvBuyTarget3.setText(new DecimalFormat("##.##").format(buyTarget[3]));

    }

    /**
     * Example for a high of 100: 10 minus each offset gives 9.520..., 9.583..., 9.75 and 9.916....
     * Their squares sort to 90.65, 91.84, 95.06 and 98.34; Sell Above takes the largest and the
     * targets fall from there.
     */
    void calculateSellPrice(String sHigh) {
        // Text that is not a number throws NumberFormatException here, which onClick catches and
        // reports.
        double dHigh = Double.parseDouble(sHigh);
        for (int i=0; i < dimenPrice.length; i++ ){
            // The sort below matters because when the square root is smaller than an offset, the
            // difference turns negative, and squaring it no longer keeps the offsets' order.
            sellTarget[i] =Math.pow(Math.sqrt(dHigh)-dimenPrice[i],2);
        }
        // Sort Sell Price
        Arrays.sort(sellTarget);
        // The views are filled from the end of the ascending array, so Sell Above and the three
        // targets appear in falling order.
        tvSellAbove.setText(new DecimalFormat("##.##").format(sellTarget[3]));
        tvSellTarget1.setText(new DecimalFormat("##.##").format(sellTarget[2]));
        tvSellTarget2.setText(new DecimalFormat("##.##").format(sellTarget[1]));
        tvSellTarget3.setText(new DecimalFormat("##.##").format(sellTarget[0]));
    }
}
