package in.garvirix.stockmarketchart.Activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.woxthebox.draglistview.DragListView;

import in.garvirix.stockmarketchart.Adapter.NSEBSELiveWatchAdapter;
import in.garvirix.stockmarketchart.DatabaseHelper;
import in.garvirix.stockmarketchart.Models.NSECashAllScriptsModel;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.RetrofitClass.ApiClient;
import in.garvirix.stockmarketchart.RetrofitClass.GetKeyRequest;
import in.garvirix.stockmarketchart.RetrofitClass.GetKeyResponce;
import in.garvirix.stockmarketchart.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live watch list of NSE and BSE cash scripts. Scripts are added from the exchange's script
 * master, and their quotes refresh while the screen is visible.
 */
public class NSECashLiveActivity extends AppCompatActivity {

    public static String secret = "";

    private String[] exchangeList = new String[]{"NSE", "BSE"};
    private DatabaseHelper databaseHelper;
    private NSEBSELiveWatchAdapter adapter;
    private ArrayList<NSECashAllScriptsModel> arrayList = new ArrayList<>();
    private Handler handler = new Handler();
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_watch);
        databaseHelper = new DatabaseHelper(this);

        Toolbar toolbar = findViewById(R.id.activity_live_watch_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_cash_watch);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DragListView dragListView = findViewById(R.id.activity_live_watch_drag_list_view);
        dragListView.setLayoutManager(new LinearLayoutManager(this));
        dragListView.setCanDragHorizontally(false);
        adapter = new NSEBSELiveWatchAdapter(arrayList, R.layout.custom_item_nsefo_market_watch,
                R.id.custom_item_nsefo_market_watch_lly_main, true, this);
        dragListView.setAdapter(adapter, true);
        loadScripts();

        if (secret == null || secret.isEmpty()) {
            ApiClient.getApiInterface(this).postJson(new GetKeyRequest("getKey")).enqueue(new Callback<GetKeyResponce>() {
                @Override
                public void onResponse(Call<GetKeyResponce> call, Response<GetKeyResponce> response) {
                    if (response.body() != null) {
                        secret = response.body().getSecret();
                    }
                }

                @Override
                public void onFailure(Call<GetKeyResponce> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

        runnable = new Runnable() {
            @Override
            public void run() {
                if (Utility.isInternetAvailable(NSECashLiveActivity.this) && !secret.isEmpty()) {
                    new GetQuotes(new ArrayList<>(arrayList)).execute();
                }
                handler.postDelayed(runnable, 1200);
            }
        };
    }

    private void loadScripts() {
        arrayList = databaseHelper.getNSEBSESelectedScript();
        adapter.setItemList(arrayList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_live_watch, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_live_watch_add) {
            new MaterialDialog.Builder(this)
                    .title("Select Exchange")
                    .items(exchangeList)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            downloadScriptMaster(text.toString());
                        }
                    })
                    .show();
            return true;
        }
        if (item.getItemId() == R.id.menu_live_watch_remove) {
            final List<NSECashAllScriptsModel> scripts = new ArrayList<>(arrayList);
            ArrayList<String> symbols = new ArrayList<>();
            for (NSECashAllScriptsModel script : scripts) {
                symbols.add(script.getSymbol() + " " + script.getExchange());
            }
            new MaterialDialog.Builder(this)
                    .title(R.string.main_remove_script)
                    .items(symbols)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            databaseHelper.deleteSelectedNSEBSEScript(scripts.get(which).getToken());
                            loadScripts();
                        }
                    })
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The script master is CSV: a header line, the scripts, and a closing line. Its columns 1 to 5
     * are exchange, token, symbol, series or group and lot size, 7 the multiplier, 10 to 12 option
     * type, strike price and expiry.
     */
    private void downloadScriptMaster(final String exchange) {
        ApiClient.getApiInterface(this).getScriptMaster("scripmaster", exchange.toLowerCase(), secret).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.body() != null) {
                    String[] lines = response.body().split("\n");
                    for (int i = 1; i < lines.length - 1; i++) {
                        List<String> col = Arrays.asList(lines[i].split("\\s*,\\s*"));
                        databaseHelper.insertNewNSEBSEScript(col.get(1), col.get(2), col.get(3), col.get(5), col.get(7),
                                col.get(4), col.get(10), col.get(11), col.get(12));
                    }
                }
                showScriptList(exchange);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
                showScriptList(exchange);
            }
        });
    }

    private void showScriptList(String exchange) {
        final ArrayList<NSECashAllScriptsModel> scripts = databaseHelper.getAllNSEBSEScriptList(exchange);
        ArrayList<String> symbols = new ArrayList<>();
        for (NSECashAllScriptsModel script : scripts) {
            symbols.add(script.getSymbol());
        }
        new MaterialDialog.Builder(this)
                .title("Select Script")
                .items(symbols)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        NSECashAllScriptsModel script = scripts.get(which);
                        databaseHelper.insertNSEBSEScriptSelected(script.getExchange(), script.getToken(), script.getSymbol(),
                                script.getLotsize(), script.getMultiplier(), script.getSeriesGroup(), script.getOptType(),
                                script.getStrikePrice(), script.getExpiryDate());
                        loadScripts();
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches each row's quote off the UI thread, then keeps the shown prices as the last ones
     * and shows the new ones, so the rows colour the move.
     */
    private class GetQuotes extends AsyncTask<Void, Void, double[][]> {

        private final List<NSECashAllScriptsModel> items;

        GetQuotes(List<NSECashAllScriptsModel> items) {
            this.items = items;
        }

        @Override
        protected double[][] doInBackground(Void... voids) {
            double[][] quotes = new double[items.size()][];
            for (int i = 0; i < items.size(); i++) {
                NSECashAllScriptsModel item = items.get(i);
                String segment = item.getExchange().equalsIgnoreCase("NSE") ? "nse" : "bse";
                quotes[i] = QuoteFeed.getQuote("https://www.quotes-api.example/api/get.php?mode=quote&segment=" + segment
                        + "&quote=" + item.getToken() + "&secret=" + secret, item.getMultiplier());
            }
            return quotes;
        }

        @Override
        protected void onPostExecute(double[][] quotes) {
            for (int i = 0; i < items.size(); i++) {
                if (quotes[i] == null) {
                    continue;
                }
                NSECashAllScriptsModel item = items.get(i);
                item.setLastLastTradePrice(item.getLastTradePrice());
                item.setLastBuyPrice(item.getBuyPrice());
                item.setLastSellPrice(item.getSellPrice());
                item.setLastTradePrice(quotes[i][QuoteFeed.LTP]);
                item.setBuyPrice(quotes[i][QuoteFeed.BID]);
                item.setSellPrice(quotes[i][QuoteFeed.ASK]);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
