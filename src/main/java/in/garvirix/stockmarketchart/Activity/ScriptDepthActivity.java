/*
 * Shows a live quote screen for one instrument and refreshes it about every 1.2 seconds. onCreate
 * reads the instrument's name, expiry, exchange, identifier and access key from the launching
 * Intent, binds the views, draws the zeroed fields and builds a self-repeating Runnable that
 * onResume first schedules. When the network is available, each tick starts a GetAllScriptData
 * task, which GETs a JSON quote through HttpHandler and writes the numbers into the activity's
 * fields on a background thread. onPostExecute then redraws them on the main thread through
 * updateValues, and onStop, onDestroy and back navigation clear the handler so polling stops.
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

import org.json.JSONObject;

public class ScriptDepthActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private Context context;

    private TextView tvScriptName, tvExpiryDate, tvLTP, tvChange,
            tvBIDPrice, tvASKPrice, tvOpen, tvClose, tvHigh, tvLow,
            tvOpenInterest, tvVolume, tvATP;

    /**
     * Quote prices, zero until a fetch succeeds; the background task writes them and updateValues
     * reads them on the main thread.
     */
    private double LTP = 0,
            change = 0,
            BIDPrice = 0, ASKPrice = 0,
            open = 0, high = 0, low = 0, close = 0,
            volume = 0,
            ATP = 0,
            changeInPercentage = 0;


    private int buyQty = 0, lastTradedQty = 0,
            openInterest = 0, quotationLot = 0, sellQty = 0;
    private long totalQtyTraded = 0;

    /**
     * onCreate replaces these defaults with Intent extras, so the launching Intent must carry
     * EXCHANGE: getFinalURL calls equalsIgnoreCase on it.
     */
    private String scriptName = "", expiryDate = "", exchange = "", accessKey = "";
    private String identifier;
    private String finalURL = "";

    /**
     * Created with the activity on the main thread, so the polling Runnable and its UI work run on
     * that thread's Looper.
     */
    Handler handler = new Handler();
    Runnable runnable;

    /**
     * Keys looked up in the quote JSON by GetAllScriptData.
     */
    private String ITEM_ATP = "averageTradePrice",
            ITEM_BID_PRICE = "buyPrice",
            ITEM_BUY_QTY = "buyQty",
            ITEM_CLOSE = "close",
            ITEM_HIGH = "high",
            ITEM_LTP = "lastTradedPrice",
            ITEM_LT_QTY = "lastTradedQty",
            ITEM_LOW = "low",
            ITEM_OPEN = "open",
            ITEM_OPEN_INTEREST = "openInterest",
            ITEM_PRE_OPEN = "preOpen",
            ITEM_QUOTATION_LOT = "quotationLot",
            ITEM_SELL_PRICE = "sellPrice",
            ITEM_SELL_QTY = "sellQty",
            ITEM_TOTAL_QTY_TRADED = "totalQtyTraded",
            ITEM_VALUE = "value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_depth);

        context = ScriptDepthActivity.this;

        Intent intent = getIntent();
        scriptName = intent.getStringExtra("SCRIPT_NAME");
        expiryDate = intent.getStringExtra("EXPIRY_DATE");
        exchange = intent.getStringExtra("EXCHANGE");
        identifier = intent.getStringExtra("IDENTIFIER");
        accessKey = intent.getStringExtra("ACCESS_KEY");

        initComponent();
        // Fills the views once with the zeroed fields so the screen has values before the first
        // fetch returns.
        updateValues();
        // Not posted here; onResume starts it. Each tick launches a new task whether or not the
        // previous one has finished.
        runnable = new Runnable() {
            @Override
            public void run() {
                loadSymbolData();
                // Re-posts itself, so the loop runs until the handler's queue is cleared.
                handler.postDelayed(runnable, 1200);
            }
        };
    }

    private void initComponent() {
        toolbar = findViewById(R.id.activity_depth_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        // Name and expiry are joined with no separator before " Depth".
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

    private String getFinalURL() {
        finalURL = "";
        // The feed host comes from the "FEED_HOST" preference, with a fixed default when it is
        // unset.
        String feedHost = getSharedPreferences("RGTSPreference", MODE_PRIVATE).getString("FEED_HOST", "203.0.113.4");
        // MCX quotes use port 30001 and every other exchange uses 30004. The query values are
        // concatenated without URL encoding.
        if (exchange.equalsIgnoreCase("MCX")) {
            finalURL = "http://" + feedHost + ":30001/feedservice/GetLastQuote?accessKey=" + accessKey + "&" +
                    "exchange=" + exchange + "&" +
                    "instrumentIdentifier=" + identifier + "&" +
                    "xml=false";
        } else {
            finalURL = "http://" + feedHost + ":30004/feedservice/GetLastQuote?accessKey=" + accessKey + "&" +
                    "exchange=" + exchange + "&" +
                    "instrumentIdentifier=" + identifier + "&" +
                    "xml=false";
        }
        return finalURL;
    }

    private void updateValues() {
        // Change is measured against the previous close, e.g. LTP 105 and close 100 give change 5
        // and 5%. A zero close yields 0% instead of dividing by zero.
        change = LTP - close;
        changeInPercentage = close == 0 ? 0 : (change * 100) / close;

        tvScriptName.setText(scriptName);
        tvExpiryDate.setText(expiryDate);
        tvLTP.setText("" + LTP);
        // "##.##" rounds to at most two decimals and drops trailing zeros, so 5.0 shows as "5" and
        // -1.256 as "-1.26".
        tvChange.setText(new DecimalFormat("##.##").format(change) + " " +
                "(" + new DecimalFormat("##.##").format(changeInPercentage) + "%)");

        tvBIDPrice.setText(BIDPrice + "(" + buyQty + ")");
        tvASKPrice.setText(ASKPrice + "(" + sellQty + ")");

        tvOpen.setText("" + open);
        tvClose.setText("" + close);
        tvHigh.setText("" + high);
        tvLow.setText("" + low);
        tvOpenInterest.setText("" + openInterest);
        tvVolume.setText("" + totalQtyTraded);
        tvATP.setText("" + ATP);

        if (change >= 0) {
            tvChange.setTextColor(context.getResources().getColor(R.color.buy_green));
        } else {
            // Negates change after its text is already set, so the label keeps its minus sign. The
            // field is recomputed at the start of every call.
            change = change - (2 * change);
            tvChange.setTextColor(context.getResources().getColor(R.color.sell_red));
        }
    }

    private void loadSymbolData() {
        // When offline the tick does nothing, but the Runnable still reschedules, so fetching
        // resumes once the network returns.
        if (Utility.isInternetAvailable(context)) {
            GetAllScriptData getAllScriptData = new GetAllScriptData();
            getAllScriptData.execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Clears pending ticks before finishing; super.onBackPressed is not called.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops polling while hidden; onResume re-posts the Runnable, so returning to the screen
        // restarts it.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the pending tick first keeps a second loop from being queued if one is already
        // scheduled.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Fetches one quote off the main thread and hands control back to updateValues on the main
     * thread.
     */
    private class GetAllScriptData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // A null body means the request failed; the fields then keep their previous values.
            String jsonStr = sh.makeServiceCall(getFinalURL());
            if (jsonStr != null) {
                try {
                    // Each get call throws if its key is missing or not numeric. Fields read
                    // before the failing key keep their new values and later ones keep the old, so
                    // a bad reply can leave a partial update.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    ATP = jsonObject.getDouble(ITEM_ATP);
                    BIDPrice = jsonObject.getDouble(ITEM_BID_PRICE);
                    buyQty = jsonObject.getInt(ITEM_BUY_QTY);
                    close = jsonObject.getDouble(ITEM_CLOSE);
                    high = jsonObject.getDouble(ITEM_HIGH);
                    LTP = jsonObject.getDouble(ITEM_LTP);
                    lastTradedQty = jsonObject.getInt(ITEM_LT_QTY);
                    low = jsonObject.getDouble(ITEM_LOW);
                    open = jsonObject.getDouble(ITEM_OPEN);
                    openInterest = jsonObject.getInt(ITEM_OPEN_INTEREST);
                    quotationLot = jsonObject.getInt(ITEM_QUOTATION_LOT);
                    ASKPrice = jsonObject.getDouble(ITEM_SELL_PRICE);
                    sellQty = jsonObject.getInt(ITEM_SELL_QTY);
                    totalQtyTraded = jsonObject.getLong(ITEM_TOTAL_QTY_TRADED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread and redraws even when the fetch or parse failed, showing the
            // last known values.
            updateValues();
        }
    }

    /* Network Handler */

    private class HttpHandler {
        private final String TAG = HttpHandler.class.getSimpleName();

        public HttpHandler() {
        }

        /**
         * Returns the response body, or null if any exception occurs. Connect and read are each
         * limited to 5 seconds, and a non-2xx status makes getInputStream throw, which also yields
         * null.
         */
        public String makeServiceCall(String reqUrl) {
            String response = null;
            try {
                URL url = new URL(reqUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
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
         * Reads line by line and appends '\n' after each, so a non-empty result always ends with a
         * newline. The stream is closed in finally even if reading fails partway.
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
