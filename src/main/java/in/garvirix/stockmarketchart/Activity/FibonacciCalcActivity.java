/*
 * Computes pivot-based Fibonacci levels from a low, high and close typed by the user. When the
 * button is pressed, onClick checks that all three fields are filled, hides the keyboard and
 * parses the prices. It then fills a pivot row plus three support and three resistance rows and
 * makes the result table visible. A banner ad is loaded only when the device is online and
 * Utility.isExpired reports true.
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

public class FibonacciCalcActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private Toolbar toolbar;
    private TableLayout tableLayout;
    private EditText edTextClose;
    private EditText edTextLow;
    private EditText edTextHigh;
    private Button btnCalculate;
    private TextView tvPivotPoint;
    private TextView tvRL1;
    private TextView tvRL2;
    private TextView tvRL3;
    private TextView tvSL1;
    private TextView tvSL2;
    private TextView tvSL3;
    private AdView bannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fibonacci_calc);

        this.context = this;

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ads initialization callback above is empty, and nothing here waits for it before the
        // banner request.
        initComponent();
        // The activity is its own click listener, and onClick acts only when the view is the
        // calculate button.
        btnCalculate.setOnClickListener(this);

        //show Banner Ads only when expired.
        if (Utility.isInternetAvailable(context)) {
            if (Utility.isExpired(context)) {
                Utility.showBannerAd(context, bannerAdView);
            }
        }
    }

    private void initComponent() {
        toolbar = findViewById(R.id.activity_pivot_point_calc_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_fibonacci_cals);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tableLayout = findViewById(R.id.activity_pivot_point_calc_table_layout);
        edTextLow = findViewById(R.id.activity_pivot_point_calc_edText_low);
        edTextHigh = findViewById(R.id.activity_pivot_point_calc_edText_high);
        edTextClose = findViewById(R.id.activity_pivot_point_calc_edText_close);
        btnCalculate = findViewById(R.id.activity_pivot_point_calc_btn_calculate);
        tvPivotPoint = findViewById(R.id.activity_pivot_point_calc_tv_pivot_point);
        tvRL1 = findViewById(R.id.activity_pivot_point_calc_tv_rl1);
        tvRL2 = findViewById(R.id.activity_pivot_point_calc_tv_rl2);
        tvRL3 = findViewById(R.id.activity_pivot_point_calc_tv_rl3);
        tvSL1 = findViewById(R.id.activity_pivot_point_calc_tv_sl1);
        tvSL2 = findViewById(R.id.activity_pivot_point_calc_tv_sl2);
        tvSL3 = findViewById(R.id.activity_pivot_point_calc_tv_sl3);

        bannerAdView = findViewById(R.id.activity_fibonacci_banner_adView);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCalculate) {

            String stringLowPrice = edTextLow.getText().toString().trim();
            String stringHighPrice = edTextHigh.getText().toString().trim();
            String stringClosePrice = edTextClose.getText().toString().trim();

            // Fields are checked in the order low, high, close, so only the first empty one is
            // reported; trim makes a field of spaces count as empty.
            if (stringLowPrice.equalsIgnoreCase("")) {
                Utility.showSnackBar(context, "Enter Low Price", "OK", btnCalculate);
            } else if (stringHighPrice.equalsIgnoreCase("")) {
                Utility.showSnackBar(context, "Enter High Price", "OK", btnCalculate);
            } else if (stringClosePrice.equalsIgnoreCase("")) {
                Utility.showSnackBar(context, "Enter Close Price", "OK", btnCalculate);
            } else {

                //close keypad.
                View view = this.getCurrentFocus();
                // Done before parsing, so the keyboard also closes when a value then proves
                // invalid.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                Double doubleLowPrice, doubleHighPrice, doubleClosePrice;
                try {
                    doubleLowPrice = Double.parseDouble(stringLowPrice);
                    doubleHighPrice = Double.parseDouble(stringHighPrice);
                    doubleClosePrice = Double.parseDouble(stringClosePrice);
                } catch (NumberFormatException e) {
                    // If any of the three fails to parse, the method returns without touching the
                    // results, so earlier output, if any, stays shown.
                    Utility.showSnackBar(context, "Invalid Price", "OK", btnCalculate);
                    return;
                }

                // Example: high 110, low 90 and close 100 give a pivot of 100 and a range of 20,
                // so the three offsets are 7.64, 12.36 and 20.
                Double pivotPoint = (doubleHighPrice + doubleLowPrice + doubleClosePrice) / 3;
                Double temp = (doubleHighPrice - doubleLowPrice);

                //Calculating Retracement Level
                Double rl1 = 0.382 * temp;      //38.2%
                Double rl2 = 0.618 * temp;      //61.8%
                Double rl3 = 1.000 * temp;      //100%

                // With that example the support rows show 92.36, 87.64 and 80 and the resistance
                // rows 107.64, 112.36 and 120. If high is below low the range is negative, so the
                // R values fall below the pivot and the S values above it.
                tvPivotPoint.setText(new DecimalFormat("##.##").format(pivotPoint));
                tvSL1.setText(new DecimalFormat("##.##").format(pivotPoint - rl1));
                tvSL2.setText(new DecimalFormat("##.##").format(pivotPoint - rl2));
                tvSL3.setText(new DecimalFormat("##.##").format(pivotPoint - rl3));
                tvRL1.setText(new DecimalFormat("##.##").format(pivotPoint + rl1));
                tvRL2.setText(new DecimalFormat("##.##").format(pivotPoint + rl2));
                tvRL3.setText(new DecimalFormat("##.##").format(pivotPoint + rl3));
                // The table is shown only after a calculation succeeds.
                tableLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
