/*
 * Computes pivot levels from a typed low, high and close price. Tapping the calculate button
 * validates the three fields and derives a pivot plus three resistance and three support levels.
 * It writes them, rounded, into seven TextViews. The activity is its own click listener and
 * filters clicks by view identity. It also initializes the Mobile Ads SDK and shows a banner only
 * when the device is online and Utility.isExpired reports true.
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

/**
 * Only btnCalculate is registered with this listener, and onClick ignores any other view.
 */
public class PivotPointCalcActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;

    private Toolbar toolbar;
    private AdView bannerAdView;
    private EditText edTextLow, edTextHigh, edTextClose;
    private Button btnCalculate;
    private TextView tvPivotPoint, tvRL1, tvRL2, tvRL3, tvSL1, tvSL2, tvSL3;
    private TableLayout tableLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pivot_point_calc);

        this.context = this;

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        initComponent();

        // Registered after initComponent, because btnCalculate is null until then.
        btnCalculate.setOnClickListener(this);

        // The banner loads only if both checks pass, so an offline device gets no ad request at
        // all.
        if (Utility.isInternetAvailable(context)) {
            if (Utility.isExpired(context)) {
                Utility.showBannerAd(context, bannerAdView);
            }
        }
    }

    private void initComponent() {
        toolbar = findViewById(R.id.activity_pivot_point_calc_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_pivot_point_cals);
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

        // Used only by the banner call in onCreate.
        bannerAdView = findViewById(R.id.activity_pivot_point_calc_banner_adView);

    }

    @Override
    public void onClick(View v) {
        if (v == btnCalculate) {
            String getLow, getHigh, getClose;

            getLow = edTextLow.getText().toString().trim();
            getHigh = edTextHigh.getText().toString().trim();
            getClose = edTextClose.getText().toString().trim();

            // Fields are checked in the order low, high, close, and only the first empty one is
            // reported. Text is trimmed first, so input made only of spaces counts as empty.
            if (getLow.equalsIgnoreCase("")) {
                Utility.showSnackBar(context, "Enter Low Price", "OK", btnCalculate);
            } else if (getHigh.equalsIgnoreCase("")) {
                Utility.showSnackBar(context, "Enter High Price", "OK", btnCalculate);
            } else if (getClose.equalsIgnoreCase("")) {
                Utility.showSnackBar(context, "Enter Close Price", "OK", btnCalculate);
            } else {
                // The keyboard is hidden only once all three fields are filled. getCurrentFocus
                // can return null, hence the guard.
                View view = this.getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                double low, high, close, pivotPoint;
                // A value that is not a number, such as "12,5", shows "Invalid Price" and returns
                // before any TextView changes, so the previous results stay on screen.
                try {
                    low = Double.parseDouble(getLow);
                    high = Double.parseDouble(getHigh);
                    close = Double.parseDouble(getClose);
                } catch (NumberFormatException e) {
                    Utility.showSnackBar(context, "Invalid Price", "OK", btnCalculate);
                    return;
                }

                // Worked example with low 90, high 110 and close 100: the pivot is 100, RL1 = 200
                // − 90 = 110, and SL1 = 200 − 110 = 90. RL2 = 100 − 90 + 110 = 120 and SL2 = 100 −
                // (110 − 90) = 80. RL3 = 100 − 80 + 120 = 140 and SL3 = 100 − (120 − 80) = 60.
                pivotPoint = (low + high + close) / 3;
                double RL1, RL2, RL3, SL1, SL2, SL3;
                // The order matters, because each second and third level uses the pair computed
                // before it. Changing RL1 or SL1 therefore shifts every level after it.
                RL1 = 2 * pivotPoint - low;
                SL1 = 2 * pivotPoint - high;
                RL2 = pivotPoint - SL1 + RL1;
                SL2 = pivotPoint - (RL1 - SL1);
                RL3 = pivotPoint - SL2 + RL2;
                SL3 = pivotPoint - (RL2 - SL2);

                // The "##.##" pattern keeps at most two decimals and drops trailing zeros. For
                // example, 33.3333 becomes "33.33" and 100.0 becomes "100". All integer digits are
                // printed, and with no required integer digit 0.5 is shown as ".5". Negative
                // levels keep their minus sign.
                tvPivotPoint.setText("" + new DecimalFormat("##.##").format(pivotPoint));
                tvSL1.setText("" + new DecimalFormat("##.##").format(SL1));
                tvSL2.setText("" + new DecimalFormat("##.##").format(SL2));
                tvSL3.setText("" + new DecimalFormat("##.##").format(SL3));
                tvRL1.setText("" + new DecimalFormat("##.##").format(RL1));
                tvRL2.setText("" + new DecimalFormat("##.##").format(RL2));
                tvRL3.setText("" + new DecimalFormat("##.##").format(RL3));

            }
        }
    }
}
