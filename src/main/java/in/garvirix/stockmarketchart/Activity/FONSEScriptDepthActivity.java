/*
 * Shows a live quote for one contract and keeps it current by polling. onCreate reads the
 * contract, feed key and price multiplier from the intent, maps the exchange to a feed segment and
 * fills the views with zeros. onResume starts a Handler loop that fetches the quote every 1.2
 * seconds in a GetAllScriptData task while the device is online. That task downloads text through
 * HttpHandler and parses comma separated rows into the activity's price fields on a background
 * thread; updateValues then copies those fields into the views on the UI thread. onStop, onDestroy
 * and onBackPressed end the loop by clearing the handler's queue.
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

public class FONSEScriptDepthActivity extends AppCompatActivity {

    /**
     * Prices are kept after division by the multiplier, while quantities, volume and open interest
     * are stored as read.
     */
    private double LTP = 0.00;
    private double change = 0.00;
    private double BIDPrice = 0.00;
    private double ASKPrice = 0.00;
    private double open = 0.00;
    private double high = 0.00;
    private double low = 0.00;
    private double close = 0.00;
    private double volume = 0;
    private double ATP = 0.00;
    private double changeInPercentage = 0.00;
    private int buyQty = 0;
    private int lastTradedQty = 0;
    private int openInterest = 0;
    private int quotationLot = 0;
    private int sellQty = 0;
    private int totalQtyTraded = 0;

    private String scriptName = "";
    private String expiryDate = "";
    private String exchange = "";
    private String accessKey = "";
    private String identifier;
    private String finalURL = "";

    private Context context;
    private Toolbar toolbar;

    /**
     * Created with the activity on the main thread, so the polling runnable runs there and only
     * the network work moves to an AsyncTask.
     */
    Handler handler = new Handler();
    Runnable runnable;

    private TextView tvScriptName;
    private TextView tvExpiryDate;
    private TextView tvLTP;
    private TextView tvChange;
    private TextView tvBIDPrice;
    private TextView tvASKPrice;
    private TextView tvOpen;
    private TextView tvClose;
    private TextView tvHigh;
    private TextView tvLow;
    private TextView tvOpenInterest;
    private TextView tvVolume;
    private TextView tvATP;

    private String ITEM_ATP = "averageTradePrice";
    private String ITEM_BID_PRICE = "Bid";
    private String ITEM_BUY_QTY = "BidQty";
    private String ITEM_CLOSE = "PClose";
    private String ITEM_HIGH = "High";
    private String ITEM_LTP = "LTP";
    private String ITEM_LT_QTY = "lastTradedQty";
    private String ITEM_LOW = "Low";
    private String ITEM_OPEN = "Open";
    private String ITEM_OPEN_INTEREST = "OI";
    private String ITEM_PRE_OPEN = "preOpen";
    private String ITEM_QUOTATION_LOT = "quotationLot";
    private String ITEM_SELL_PRICE = "Ask";
    private String ITEM_SELL_QTY = "AskQty";
    private String ITEM_TOTAL_QTY_TRADED = "totalQtyTraded";
    private String ITEM_VALUE = "value";

    private String secret = "";


    private String multiplier = "";
    /**
     * Parsed once in onCreate and divides each price in a row, so a raw price of 12345 with a
     * multiplier of 100 becomes 123.45; a multiplier of 0 gives Infinity or NaN rather than an
     * exception.
     */
    Double multiplierTemp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_depth);

        this.context = this;

        Intent intent = getIntent();
        scriptName = intent.getStringExtra("SCRIPT_NAME");
        expiryDate = intent.getStringExtra("EXPIRY_DATE");
        exchange = intent.getStringExtra("EXCHANGE");
        identifier = intent.getStringExtra("IDENTIFIER");
        accessKey = intent.getStringExtra("ACCESS_KEY");
        secret = intent.getStringExtra("SECRET");
        multiplier = intent.getStringExtra("MULTIPLIER");
        // The MULTIPLIER extra must hold a number, because a missing or non-numeric value makes
        // parseDouble throw and onCreate fails.
        multiplierTemp = Double.parseDouble(multiplier);


        // EXCHANGE must be present. NSEFO maps to fonse and MCX to mcx, ignoring case, and every
        // other value becomes bse; the segment goes into the request URL and picks the toolbar
        // title.
        if (exchange.equalsIgnoreCase("NSEFO")) {
            exchange = "fonse";
        } else if (exchange.equalsIgnoreCase("MCX")) {
            exchange = "mcx";
        } else {
            exchange = "bse";
        }

        initComponent();
        // Runs before any fetch, so the views start with the zero defaults and a 0 percentage.
        updateValues();


        // The runnable reposts itself after each run, so once onResume queues it the fetch repeats
        // every 1200 ms until the queue is cleared; a tick does not wait for the previous fetch to
        // finish.
        runnable = new Runnable() {
            @Override
            public void run() {
                loadSymbolData();
                handler.postDelayed(runnable, 1200);
            }
        };
    }

    private void initComponent() {
        toolbar = findViewById(R.id.activity_depth_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        // Only the fonse and mcx segments replace this title below, so for bse it stays as the
        // script name, expiry and " Depth".
        toolbar.setTitle(scriptName + expiryDate + " Depth");
        if (exchange.equalsIgnoreCase("fonse")) {
            getSupportActionBar().setTitle("NSE FO Live");

        } else if (exchange.equalsIgnoreCase("mcx")) {
            getSupportActionBar().setTitle("MCX Live");

        }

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

    /**
     * Also stores the result in finalURL; the segment, identifier and secret are joined into the
     * query as given.
     */
    private String getFinalURL(String exchange) {
        finalURL = "";
        finalURL =   "https://www.quotefeed.example/api/get.php?mode=quote&segment="+exchange+"&quote="+identifier+"&secret="+secret;
        return finalURL;
    }

    private void updateValues() {
        // Example: LTP 105 and close 100 give a change of 5 and 5%, shown as "5 (5%)"; "##.##"
        // keeps at most two decimals, so 1.456 shows as 1.46.
        change = LTP - close;
        // With close at 0, its starting value, the percentage shows 0.
        changeInPercentage = close == 0 ? 0 : (change * 100) / close;

        tvScriptName.setText(scriptName);
        tvExpiryDate.setText(" " + expiryDate);
        tvLTP.setText("" + LTP);
        tvChange.setText(new DecimalFormat("##.##").format(change) + " "
                + "(" + new DecimalFormat("##.##").format(changeInPercentage) + "%)");
        tvBIDPrice.setText(BIDPrice + "(" + buyQty + ")");
        tvASKPrice.setText(ASKPrice + "(" + sellQty + ")");
        tvOpen.setText("" + open);
        tvClose.setText("" + close);
        tvHigh.setText("" + high);
        tvLow.setText("" + low);
        tvOpenInterest.setText("" + openInterest);
        tvVolume.setText("" + volume);
        tvATP.setText("" + ATP);


        // A change of exactly zero counts as a gain and is shown in green.
        if (change >= 0) {
            tvChange.setTextColor(context.getResources().getColor(R.color.buy_green));
        } else {
            change = change - (2 * change);
            tvChange.setTextColor(context.getResources().getColor(R.color.sell_red));
        }

    }

    private void loadSymbolData() {
        // Offline ticks fetch nothing but still reschedule, so fetching resumes by itself when the
        // connection returns.
        if (Utility.isInternetAvailable(context)) {
            new GetAllScriptData().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending post of the runnable, which ends the polling loop.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onBackPressed() {
        // Stops polling before the activity closes.
        handler.removeCallbacksAndMessages(null);
        finish();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling stops whenever the activity is no longer visible, and onResume starts it again.
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending run is removed first, so a resume without a stop keeps one polling loop.
        handler.removeCallbacks(runnable);
        // The first fetch comes 500 ms after the activity returns to the foreground, and later
        // ones follow at 1200 ms.
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Writes the activity's price fields on a background thread and hands them to the views
     * through onPostExecute, which runs on the UI thread.
     */
    private class GetAllScriptData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            HttpHandler sh = new HttpHandler();


            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(
                    getFinalURL(exchange));

            // A null body, which any failed request gives, leaves every field as it was, yet
            // onPostExecute still redraws.
            if (jsonStr != null) {

                // On Android line.separator is "\n", the same ending that convertStreamToString
                // appends to each line.
                String lines[] = jsonStr.split(System.getProperty("line.separator"));

                // Starting at 1 skips the first line as a header. Each later row overwrites the
                // same fields, so with several rows the last one read wins.
                for (int i = 1; i < lines.length; i++) {
                    List<String> values = Arrays.asList(lines[i].split("\\s*,\\s*"));

                    // A short row or a field that is not a number stops the row there, and the
                    // fields after it keep their values.
                    try {
                        // Columns 0, 2 and 7 are not read; columns 1, 4, 5 and 8 to 11 are prices
                        // scaled by the multiplier, 3 and 6 are bid and ask quantities, 12 is
                        // volume and 13 open interest.
                        LTP = Double.parseDouble(values.get(1))/multiplierTemp;
                        buyQty = Integer.parseInt(values.get(3));
                        BIDPrice = Double.parseDouble(values.get(4))/multiplierTemp;
                        ASKPrice = Double.parseDouble(values.get(5))/multiplierTemp;
                        sellQty = Integer.parseInt(values.get(6));
                        open = Double.parseDouble(values.get(8))/multiplierTemp;
                        high = Double.parseDouble(values.get(9))/multiplierTemp;
                        low = Double.parseDouble(values.get(10))/multiplierTemp;
                        close = Double.parseDouble(values.get(11))/multiplierTemp;
                        volume = Double.parseDouble(values.get(12));
                        openInterest = Integer.parseInt(values.get(13));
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
            // Redraws from whatever the fields hold, so after a failed fetch the previous values
            // stay on screen.
            updateValues();

        }


    }

    private class HttpHandler {
        private final String TAG = HttpHandler.class.getSimpleName();

        public HttpHandler() {
        }

        /**
         * Does a GET with a 5 second connect and read timeout. It returns the body as text, or null
         * after any exception, which is only logged.
         */
        public String makeServiceCall(String reqUrl) {
            String response = null;
            try {
                URL url = new URL(reqUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // getInputStream throws IOException for an HTTP error status, so such a response
                // also ends as null.
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                response = convertStreamToString(inputStream);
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
         * Reads the stream line by line, ending each line with '\n', and always closes the stream.
         * A read that fails gives null, not the part read so far.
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

}
