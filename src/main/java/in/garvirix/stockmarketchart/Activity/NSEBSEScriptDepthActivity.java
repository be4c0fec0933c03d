/*
 * Shows a live quote screen for one NSE or BSE script, taking its name, identifier, credentials
 * and a price divisor from the launching Intent. onResume starts a Handler loop that, while the
 * network is up, runs a GetAllScriptData task. The task fetches the quote as text through
 * HttpHandler on a background thread, parses it into the price and quantity fields, and then calls
 * updateValues on the main thread to redraw the views. onStop, onDestroy and back navigation clear
 * the Handler queue so polling stops when the screen is left.
 */
package in.garvirix.stockmarketchart.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class NSEBSEScriptDepthActivity extends AppCompatActivity
{
    private Context context;

    private Toolbar toolbar;

    private TextView tvScriptName, tvExpiryDate, tvLTP, tvChange, tvBIDPrice, tvASKPrice,
            tvOpen, tvClose, tvHigh, tvLow, tvOpenInterest, tvVolume, tvATP;

    Handler handler;
    Runnable runnable;

    /**
     * Numeric form of the MULTIPLIER extra; every price and the volume parsed from a row are
     * divided by it, so a raw 123450 with multiplier 100 shows as 1234.5.
     */
    double
            multiplierTemp;

    /**
     * Latest quote values, written by the background task and read by updateValues on the main
     * thread; they keep their last values whenever a fetch or parse fails.
     */
    private double
            LTP = 0, change = 0, BIDPrice = 0, ASKPrice = 0, open = 0, high = 0, low = 0, close = 0,
            volume = 0, ATP = 0, changeInPercentage = 0;

    private int
            buyQty = 0,
            lastTradedQty = 0,
            openInterest = 0,
            quotationLot = 0,
            sellQty = 0,
            totalQtyTraded = 0;

    private String
            scriptName = "",
            expiryDate = "",
            exchange = "",
            accessKey = "",
            identifier = "",
            finalURL = "";

    private String
    ITEM_ATP = "averageTradePrice",
    ITEM_BID_PRICE = "Bid",
    ITEM_BUY_QTY = "BidQty",
    ITEM_CLOSE = "PClose",
    ITEM_HIGH = "High",
    ITEM_LTP = "LTP",
    ITEM_LT_QTY = "lastTradedQty",
    ITEM_LOW = "Low",
    ITEM_OPEN = "Open",
    ITEM_OPEN_INTEREST = "OI",
    ITEM_PRE_OPEN = "preOpen",
    ITEM_QUOTATION_LOT = "quotationLot",
    ITEM_SELL_PRICE = "Ask",
    ITEM_SELL_QTY = "AskQty",
    ITEM_TOTAL_QTY_TRADED = "totalQtyTraded",
    ITEM_VALUE = "value";

    private String secret = "", multiplier = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_depth);
        context = this;

        Intent intent = getIntent();
        scriptName = intent.getStringExtra("SCRIPT_NAME");
        expiryDate = intent.getStringExtra("EXPIRY_DATE");
        exchange = intent.getStringExtra("EXCHANGE");
        identifier = intent.getStringExtra("IDENTIFIER");

        accessKey = intent.getStringExtra("ACCESS_KEY");
        secret = intent.getStringExtra("SECRET");
        multiplier = intent.getStringExtra("MULTIPLIER");
        // MULTIPLIER must be a numeric string, since parseDouble throws on text it cannot read.
        multiplierTemp = Double.parseDouble(multiplier);

        // Normalises the exchange to the lowercase segment used in the request and by
        // updateValues; any value other than NSE, in any case, becomes bse.
        if(exchange.equalsIgnoreCase("NSE")) {
            exchange = "nse";
        } else {
            exchange = "bse";
        }

        initComponent();
        // Draws the zeroed fields once so the screen has content before the first response
        // arrives.
        updateValues();

        handler = new Handler();

        // Polls the quote repeatedly while the screen is visible
        runnable = new Runnable()
        {
            public void run() {
                loadSymbolData();
                // Each run schedules the next, so polling repeats every 1.2 seconds until the
                // queue is cleared; a new task starts on each tick whether or not the previous one
                // has finished.
                handler.postDelayed(runnable, 1200);
            }
        };
    }

    private void initComponent()
    {
        toolbar = findViewById(R.id.activity_depth_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(scriptName + expiryDate + " Depth");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvScriptName = findViewById(R.id.activity_depth_tv_script);
        tvExpiryDate = findViewById(R.id.activity_depth_tv_expiry);
        tvLTP = findViewById(R.id.activity_depth_tv_ltp);
        tvChange = findViewById(R.id.activity_depth_tv_change);
        tvBIDPrice = findViewById(R.id.activity_depth_tv_bid_price);
        tvASKPrice = findViewById(R.id.activity_depth_tv_ask_price);
        tvOpen = findViewById(R.id.activity_depth_tv_open);
        tvClose = findViewById(R.id.activity_depth_tv_close);
        tvHigh = findViewById(R.id.activity_depth_tv_high);
        tvLow = findViewById(R.id.activity_depth_tv_low);
        tvOpenInterest = findViewById(R.id.activity_depth_tv_open_interest);
        tvVolume = findViewById(R.id.activity_depth_tv_volume);
        tvATP = findViewById(R.id.activity_depth_tv_atp);
    }

    private String getFinalURL(String exch)
    {
        finalURL = "";
        // Builds the quote request from the segment, the identifier and the secret as query
        // parameters; the field is overwritten on every poll.
        finalURL = "https://www.quotes-api.example/api/get.php?mode=quote&segment=" + exch + "&quote=" + identifier + "&secret=" + secret;

        return finalURL;
    }

    private void updateValues()
    {
        // Before the first load both LTP and close are 0, and a zero close shows 0%.
        change = LTP - close;
        // For example, LTP 105 and close 100 give change 5 and 5%.
        changeInPercentage = close == 0 ? 0 : ((change * 100) / close);

        tvScriptName.setText(scriptName);
        if(exchange.equalsIgnoreCase("nse")) {
            tvExpiryDate.setText(" NSE");
        } else {
            tvExpiryDate.setText(" BSE");
        }
        tvLTP.setText("" + LTP);
        // The pattern keeps at most two decimals, so 1.2345 shows as 1.23, and whole numbers show
        // without a decimal point.
        tvChange.setText(new DecimalFormat("##.##").format(change) +
                " (" + new DecimalFormat("##.##").format(changeInPercentage) + "%)");
        tvBIDPrice.setText(BIDPrice + "(" + buyQty + ")");
        tvASKPrice.setText(ASKPrice + "(" + sellQty + ")");
        tvOpen.setText("" + open);
        tvClose.setText("" + close);
        tvHigh.setText("" + high);
        tvLow.setText("" + low);
        tvOpenInterest.setText("" + openInterest);
        tvVolume.setText("" + volume);
        tvATP.setText("" + ATP);

        // Zero change counts as a gain and shows in green; only a negative change is red.
        if(change >= 0) {
            tvChange.setTextColor(context.getResources().getColor(R.color.buy_green));
        } else {
            change -= 2 * change;
            tvChange.setTextColor(context.getResources().getColor(R.color.sell_red));
        }
    }

    /**
     * One poll cycle: network and parsing run off the main thread, and onPostExecute hands the
     * updated fields to updateValues on the main thread.
     */
    private class GetAllScriptData extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // A null result means the request failed, so no fields change and the previous values
            // are shown again.
            String jsonStr = sh.makeServiceCall(getFinalURL(exchange));

            if (jsonStr != null) {
                // Splits the body into rows; convertStreamToString ends each line with a newline,
                // which matches the platform line separator on Android.
                String[] chunks = jsonStr.split(System.getProperty("line.separator"));

                // The first line is a header; each following line is a comma separated quote
                for(int i = 1; i < chunks.length; i++)
                {
                    // Each data row overwrites the same fields, so when the body holds several
                    // rows the last one parsed wins.
                    List<String> list =
                            Arrays.asList(chunks[i].split("\\s*,\\s*"));

                    list.get(0);

                    try {
                        // Columns 1, 4, 5 and 8 to 12 are scaled by the multiplier, while the
                        // quantities in columns 3, 6 and 13 are read as plain integers.
                        LTP = Double.parseDouble(list.get(1)) / multiplierTemp;
                        buyQty = Integer.parseInt(list.get(3));
                        BIDPrice = Double.parseDouble(list.get(4)) / multiplierTemp;
                        ASKPrice = Double.parseDouble(list.get(5)) / multiplierTemp;
                        sellQty = Integer.parseInt(list.get(6));
                        // Columns 2 and 7 are skipped. A row with fewer than 14 fields or a
                        // non-numeric entry throws here, and the fields after it keep their values.
                        open = Double.parseDouble(list.get(8)) / multiplierTemp;
                        high = Double.parseDouble(list.get(9)) / multiplierTemp;
                        low = Double.parseDouble(list.get(10)) / multiplierTemp;
                        close = Double.parseDouble(list.get(11)) / multiplierTemp;
                        volume = Double.parseDouble(list.get(12)) / multiplierTemp;
                        openInterest = Integer.parseInt(list.get(13));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            updateValues();
        }
    }

    private class HttpHandler {
        private final String TAG = HttpHandler.class.getSimpleName();

        public HttpHandler() {
        }

        /**
         * Issues a GET and returns the whole body as text, or null if the URL is invalid, the
         * connection or read times out, or any other error occurs; callers treat null as no data.
         */
        public String makeServiceCall(String reqUrl) {
            String response = null;
            try {
                URL url = new URL(reqUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connecting and each read are limited to 5 seconds.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // getInputStream throws for error status codes, so those responses also end up as
                // null.
                InputStream in = new BufferedInputStream(conn.getInputStream());
                response = convertStreamToString(in);
            } catch (MalformedURLException e) {
                Log.e(TAG, "MalformedURLException: " + e.getMessage());
            } catch (ProtocolException e) {
                Log.e(TAG, "ProtocolException: " + e.getMessage());
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
            return response;
        }

        /**
         * Reads the stream line by line, rebuilding the text with newline endings, and closes the
         * stream in every case.
         */
        private String convertStreamToString(InputStream is) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A body cut off while reading is no response.
                return null;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return sb.toString();
        }
    }

    /**
     * When no connection is reported the tick is skipped, but the Runnable still schedules the
     * next one.
     */
    private void loadSymbolData() {
        if(Utility.isInternetAvailable(context)) {
            new GetAllScriptData().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending callback and message, ending the polling loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Stops polling before finishing; this override does not call super.onBackPressed and
        // finishes directly.
        handler.removeCallbacksAndMessages(null);

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stopping the loop here means a task already running can still finish and update the
        // views once.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removing the Runnable first keeps repeated resumes from starting a second polling chain;
        // the first poll runs after half a second.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
