/*
 * Walks the user through choosing one futures or options contract for the exchange passed in the
 * starting Intent, then stores it through DatabaseHelper and returns RESULT_OK. Choosing a segment
 * starts a background download. For futures, a line-based scrip master is parsed into contract
 * rows and distinct symbols. For options, symbols, strike rates, expiry dates and finally a token
 * are fetched one step at a time as JSON. Each AsyncTask's onPostExecute opens the next picker,
 * and the picker's callback writes the shared selection fields (SCRIPT, CALL_OR_PUT, STRIKE_RATE,
 * EXPDATE, IDENTIFIER, MULTIPLIER) that the following request URL and the final insert read. A
 * single ProgressDialog and the reused scriptsToShowList are shared by every step.
 */
package in.garvirix.stockmarketchart.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;

import in.garvirix.stockmarketchart.DatabaseHelper;
import in.garvirix.stockmarketchart.Models.NSEFONewScriptFUTSTKModel;
import in.garvirix.stockmarketchart.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the segment, add and reset buttons, and onClick tells
 * them apart by comparing the view reference.
 */
public class NSENewScriptActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Button btnSegment, btnScript, btnOptionType, btnExpiry, btnAdd, btnReset;
    Dialog dialog;
    private ProgressDialog pd;
    /**
     * Static, so every instance shares it, and each onCreate overwrites it with the SECRET extra.
     * It is appended as the secret query parameter of every request URL.
     */
    public static String secret="";
    /**
     * The segment picker's callback matches the chosen text against these entries by index 0 to 3,
     * so reordering the array changes which instrument code each label maps to.
     */
    private String[] segmentList = {"Future Stock", "Future Index", "Option Stock", "Option Index"};

    private DatabaseHelper databaseHelper;
    /**
     * InstrumentType holds the code picked in the segment dialog (FUTSTK, FUTIDX, OPTSTK or
     * OPTIDX). It drives URL building, row filtering in GetAllScripts and the futures/options
     * branch in the list click handler.
     */
    private String InstrumentType, ITEM_SYMBOL = "symbol",
            ITEM_EXCHANGE = "exchange",
            ITEM_INSTRUMENTTYPE = "instrumentType",
            ITEM_EXPIRY = "expiry",
            ITEM_IDENTIFIER = "identifier",
            ITEM_INDEXNAME = "indexName",
            ITEM_NAME = "name",
            ITEM_OPTION_TYPE = "optionType",
            ITEM_PRICE_QUOTATION_UNIT = "priceQuotationUnit",
            ITEM_PRODUCT_MONTH = "productMonth",
            ITEM_PRODUCT = "product",
            ITEM_STRIKE_PRICE = "strikePrice",
            ITEM_UNDERLYINGASSETS = "underlyingAssets",
            ITEM_UNDERLYINGASSETSEXPIRY = "underlyingAssetsExpiry";

    /**
     * The current selection, filled step by step by picker callbacks and background tasks.
     * insertNewNSEFOScript writes these values as they stand when Add is pressed.
     */
    private String SEGMENT = "", SCRIPT = "", EXPDATE = "",
            CALL_OR_PUT = "", STRIKE_RATE = "", STRIKE_RATE_FOR_URL = "",
            PRODUCT = "", EXCHANGE = "", IDENTIFIER = "", MULTIPLIER = "";

    /**
     * Futures contract rows parsed by GetAllScripts. showScriptExpiryList later filters these rows
     * by the chosen symbol.
     */
    private ArrayList<NSEFONewScriptFUTSTKModel> arrayListScripts = new ArrayList<>();
    /**
     * Holds the items for whichever picker comes next: first the symbols, then the strike ids,
     * then the expiry ids. Each task that refills it clears it first in onPreExecute.
     */
    private List<String> scriptsToShowList = new ArrayList<>();
    /**
     * Cleared by GetScriptData before it runs.
     */
    private ArrayList<NSEFONewScriptFUTSTKModel> arrayListScriptsData = new ArrayList<>();

    private Context context;

    /**
     * The segment value for the scrip master URL, derived from EXCHANGE in onCreate.
     */
    private String exchangeForUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nse_fo_add_new_scripts);

        context = NSENewScriptActivity.this;
        Intent mIntent = getIntent();
        // getStringExtra gives null when the extra is absent, and the URLs would then carry the
        // text "null".
        secret = mIntent.getStringExtra("SECRET");
        EXCHANGE = mIntent.getStringExtra("EXCHANGE");
        // EXCHANGE must be present in the Intent, because equalsIgnoreCase is called on it
        // directly. Any value other than NSEFO, ignoring case, selects the mcx segment.
        if(EXCHANGE.equalsIgnoreCase("NSEFO")){
            exchangeForUrl = "fonse";
        }else{
            exchangeForUrl = "mcx";
        }

        databaseHelper = new DatabaseHelper(context);
        initComponent();
        // Must follow initComponent, because resetData sets text and visibility on the buttons
        // that initComponent looks up.
        resetData();

        // One ProgressDialog is shared by all the tasks. Each task sets its message and shows it
        // in onPreExecute and dismisses it in onPostExecute.
        pd = new ProgressDialog(NSENewScriptActivity.this);

        // btnScript and btnExpiry only become visible later in the flow. onClick has no branch for
        // them, so tapping them does nothing.
        btnSegment.setOnClickListener(NSENewScriptActivity.this);
        btnScript.setOnClickListener(NSENewScriptActivity.this);
        btnExpiry.setOnClickListener(NSENewScriptActivity.this);
        btnAdd.setOnClickListener(NSENewScriptActivity.this);
        btnReset.setOnClickListener(NSENewScriptActivity.this);
    }

    private void initComponent() {
        toolbar = findViewById(R.id.activity_add_new_nse_fo_scripts_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle("Add New "+ EXCHANGE +" Script");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSegment = findViewById(R.id.activity_add_new_nse_fo_scripts_btn_segment);
        btnScript = findViewById(R.id.activity_add_new_nse_fo_scripts_btn_script);
        btnOptionType = findViewById(R.id.activity_add_new_nse_fo_scripts_btn_option_type);
        btnExpiry = findViewById(R.id.activity_add_new_nse_fo_scripts_btn_expiry);
        btnAdd = findViewById(R.id.activity_add_new_nse_fo_scripts_btn_add);
        btnReset = findViewById(R.id.activity_add_new_nse_fo_scripts_btn_reset);

        // Built once and reused by showScriptList for every symbol list. Its layout supplies the
        // search box and the ListView.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_nse_fo_script_list);
    }

    @Override
    public void onClick(View view) {
        // Only btnSegment starts the download flow. btnAdd saves the current selection, and
        // btnReset clears it.
        if (view == btnSegment) {
            // Clears any earlier selection before the segment list opens, so fields from a
            // previous contract don't carry into the new one.
            resetData();
            new MaterialDialog.Builder(NSENewScriptActivity.this)
                    .title("Segments List")
                    .items(segmentList)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // The choice is matched by its label text, not by which. Each branch
                            // stores the instrument code in both InstrumentType and SEGMENT, then
                            // starts the matching download task.
                            if (text.toString().equalsIgnoreCase(segmentList[0])) {
                                btnSegment.setText(segmentList[0]);
                                InstrumentType = "FUTSTK";
                                SEGMENT = InstrumentType;
                                // The futures branches store the literal "NULL" here.
                                // showScriptExpiryList overwrites both fields from the chosen row.
                                CALL_OR_PUT = "NULL";
                                STRIKE_RATE = "NULL";
                                new GetAllScripts().execute();
                            } else if (text.toString().equalsIgnoreCase(segmentList[1])) {
                                btnSegment.setText(segmentList[1]);
                                InstrumentType = "FUTIDX";
                                SEGMENT = InstrumentType;
                                CALL_OR_PUT = "NULL";
                                STRIKE_RATE = "NULL";
                                new GetAllScripts().execute();
                            } else if (text.toString().equalsIgnoreCase(segmentList[2])) {
                                btnSegment.setText(segmentList[2]);
                                InstrumentType = "OPTSTK";
                                SEGMENT = InstrumentType;
                                // The options branches leave CALL_OR_PUT and STRIKE_RATE empty
                                // after resetData. The option-type and strike pickers fill them
                                // later.
                                new GetAllOptionScripts().execute();
                            } else if (text.toString().equalsIgnoreCase(segmentList[3])) {
                                btnSegment.setText(segmentList[3]);
                                InstrumentType = "OPTIDX";
                                SEGMENT = InstrumentType;
                                new GetAllOptionScripts().execute();
                            }
                        }
                    })
                    .show();
        } else if (view == btnAdd) {
            insertNewNSEFOScript();
        } else if (view == btnReset) {
            resetData();
        }
    }

    /**
     * Returns the screen to its starting state: only the segment button is shown, and Add and
     * Reset are hidden. STRIKE_RATE_FOR_URL and MULTIPLIER are not touched here; later selections
     * overwrite them.
     */
    private void resetData() {
        btnSegment.setText("Select Segment");
        btnScript.setVisibility(View.GONE);
        btnOptionType.setVisibility(View.GONE);
        btnExpiry.setVisibility(View.GONE);
        btnAdd.setVisibility(View.INVISIBLE);
        btnReset.setVisibility(View.INVISIBLE);

        SEGMENT = "";
        SCRIPT = "";
        EXPDATE = "";
        CALL_OR_PUT = "";
        STRIKE_RATE = "";
        PRODUCT = "";
        IDENTIFIER = "";
    }

    /**
     * Builds the scrip master request for GetAllScripts. Futures codes give type "xx" and option
     * codes give an empty type. If InstrumentType matches none of the four codes, type stays
     * empty.
     */
    private String makeURL() {
        String type = "";
        if (InstrumentType.equalsIgnoreCase("FUTSTK")) {
            type = "xx";
        } else if (InstrumentType.equalsIgnoreCase("FUTIDX")) {
            type = "xx";
        } else if (InstrumentType.equalsIgnoreCase("OPTSTK")) {
            type = "";
        } else if (InstrumentType.equalsIgnoreCase("OPTIDX")) {
            type = "";
        }

        return "https://www.marketfeed.example/api/get.php?mode=scripmaster&segment="+exchangeForUrl+"&type="+type+"&secret="+secret;
    }

    /**
     * Asks for the symbol list of the current option instrument type. GetAllOptionScripts reads
     * each "id" from the reply.
     */
    private String getOptionAllSymbols(){
       return "https://www.marketfeed.example/terminal/get.php?source=Symbol&segment=FONSE&instrtype="+InstrumentType+"&secret="+secret;

    }

    private String getOptionStrikePrice(){
        // SCRIPT is URL-encoded because symbols may contain characters such as & or spaces.
        // CALL_OR_PUT is "CE" or "PE" by this point.
        return "https://www.marketfeed.example/terminal/get.php?source=StrikePrice&segment=FONSE&instrtype="+InstrumentType+"&symbol="+Uri.encode(SCRIPT)+"&opttype="+CALL_OR_PUT+"&secret="+secret;

    }

    /**
     * Needs STRIKE_RATE_FOR_URL, the id of the chosen strike rather than its display text, so it
     * is only valid after the strike picker callback has run.
     */
    private String getOptionExpiryDates(){
        return "https://www.marketfeed.example/terminal/get.php?source=ExpiryDate&segment=FONSE&instrtype="+InstrumentType+"&symbol="+Uri.encode(SCRIPT)+"&opttype="+CALL_OR_PUT+"&strikeprice="+STRIKE_RATE_FOR_URL+"&secret="+secret;
    }

    /**
     * Uses all four option choices. EXPDATE here is the expiry id text exactly as the previous
     * picker showed it.
     */
    private String getOptionSymbolToken(){
        return "https://www.marketfeed.example/terminal/get.php?source=Token&segment=FONSE&instrtype="+InstrumentType+"&symbol="+Uri.encode(SCRIPT)+"&opttype="+CALL_OR_PUT+"&strikeprice="+STRIKE_RATE_FOR_URL+"&expirydate="+EXPDATE+"&secret="+secret;
    }

    /**
     * Builds the same URL as makeURL, from the same InstrumentType and exchangeForUrl.
     */
    private String makeScriptDataURL() {
        String type = "";
        if (InstrumentType.equalsIgnoreCase("FUTSTK")) {
            type = "xx";
        } else if (InstrumentType.equalsIgnoreCase("FUTIDX")) {
            type = "xx";
        } else if (InstrumentType.equalsIgnoreCase("OPTSTK")) {
            type = "";
        } else if (InstrumentType.equalsIgnoreCase("OPTIDX")) {
            type = "";
        }

        return "https://www.marketfeed.example/api/get.php?mode=scripmaster&segment="+exchangeForUrl+"&type="+type+"&secret="+secret;
    }

    /**
     * Shows the reused dialog with a fresh adapter over the current scriptsToShowList. Tapping a
     * row continues the flow inside ScriptListAdapter.getView.
     */
    private void showScriptList() {
        EditText etSearch = dialog.findViewById(R.id.dialog_nse_fo_scripts_edtext_search);
        ListView lvExpiry = dialog.findViewById(R.id.dialog_nse_fo_scripts_listview);

        // The adapter copies scriptsToShowList when it is built. Later clears of that list by
        // other tasks don't change the rows on screen.
        ScriptListAdapter scriptListAdapter = new ScriptListAdapter(context);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters the adapter against the whole current text of the box,
                // not just the changed characters.
                scriptListAdapter.filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        lvExpiry.setAdapter(scriptListAdapter);
        dialog.show();
    }

    /**
     * Builds parallel lists, one entry per futures row whose symbol equals SCRIPT ignoring case.
     * Each list index points to the same contract in all six lists.
     */
    private void showScriptExpiryList() {
        final List<String> onlyExpiryDatesList = new ArrayList<>();
        final List<String> tokensList = new ArrayList<>();
        final List<String> displayDatesList = new ArrayList<>();
        final List<String> multipliersList = new ArrayList<>();
        final List<String> strikePriceList = new ArrayList<>();
        final List<String> callOrPutList = new ArrayList<>();

        for (int i = 0; i < arrayListScripts.size(); i++) {
            if (SCRIPT.equalsIgnoreCase(arrayListScripts.get(i).getSymbol())) {
                tokensList.add(arrayListScripts.get(i).getToken());
                onlyExpiryDatesList.add(arrayListScripts.get(i).getExpiryDate());

                // expiry comes as yyyyMMdd, shown as dd/MM/yyyy
                String date = arrayListScripts.get(i).getExpiryDate();

                // Requires each expiry to be at least eight characters long. Characters 6 to 8
                // become the day, 4 to 6 the month and 0 to 4 the year, so a value shaped yyyyMMdd
                // is shown as dd/MM/yyyy.
                String dd = date.substring(6, 8);
                String mm = date.substring(4, 6);
                String yy = date.substring(0, 4);
                displayDatesList.add(dd + "/" + mm + "/" + yy);
                multipliersList.add(arrayListScripts.get(i).getMultiplier());
                strikePriceList.add(arrayListScripts.get(i).getStrikePrice());
                callOrPutList.add(arrayListScripts.get(i).getOptType());
            }
        }

        // If no row matched SCRIPT, the dialog opens with no items.
        new MaterialDialog.Builder(NSENewScriptActivity.this)
                .title("Select Expiry")
                .items(displayDatesList)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        btnExpiry.setVisibility(View.VISIBLE);
                        btnAdd.setVisibility(View.VISIBLE);
                        btnReset.setVisibility(View.VISIBLE);
                        btnExpiry.setText(text + "");
                        EXPDATE = text + "";
                        // which is the tapped position in displayDatesList, and it picks the
                        // matching token, strike, option type and multiplier from the parallel
                        // lists. EXPDATE keeps the dd/MM/yyyy display form.
                        IDENTIFIER = tokensList.get(which);
                        STRIKE_RATE = strikePriceList.get(which);
                        CALL_OR_PUT = callOrPutList.get(which);
                        MULTIPLIER = multipliersList.get(which);
                    }
                })
                .show();
    }

    /**
     * Passes the selection in the order insertNewNSEFOScript expects, then sets RESULT_OK with an
     * empty Intent so the calling screen can react to the new row.
     */
    private void insertNewNSEFOScript() {
        databaseHelper.insertNewNSEFOMCXScript(EXCHANGE, EXPDATE, IDENTIFIER, SCRIPT, SEGMENT, STRIKE_RATE, CALL_OR_PUT, MULTIPLIER);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The futures step after a symbol tap. The rows were already downloaded by GetAllScripts, so
     * this task only shows progress and then opens the expiry picker.
     */
    private class GetScriptData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Scripts Data..");
            pd.show();

            if (arrayListScriptsData != null) {
                arrayListScriptsData.clear();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            // onPostExecute already runs on the main thread, so runOnUiThread runs the picker at
            // once rather than posting it.
            NSENewScriptActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showScriptExpiryList();
                }
            });

        }
    }

    /**
     * Downloads the scrip master, keeps only the lines whose instrument type matches the chosen
     * segment, and then opens the symbol list.
     */
    private class GetAllScripts extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Scripts..");
            pd.show();

            // Both lists are cleared before the download, so switching segments never mixes rows
            // from the old segment with the new one.
            if (arrayListScripts != null) {
                arrayListScripts.clear();
                scriptsToShowList.clear();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            String jsonStr = sh.makeServiceCall(makeURL());

            if (jsonStr != null) {
                final String[] split = jsonStr.split(System.getProperty("line.separator"));

                // first and last lines are skipped
                for (int i = 1; i < split.length-1; i++) {
                    // Splits on commas and trims whitespace around each field. Each parsed line
                    // must have at least 13 fields, because index 12 is read.
                    List<String> col = Arrays.asList(split[i].split("\\s*,\\s*"));
                    // Field 9 is the instrument type. A line is kept only when it equals
                    // InstrumentType ignoring case, which is how the FUTSTK and FUTIDX rows are
                    // told apart within one download.
                    if (InstrumentType.equalsIgnoreCase(col.get(9))) {
                        NSEFONewScriptFUTSTKModel nseFoNewScriptFutstkModel = new NSEFONewScriptFUTSTKModel();

                        nseFoNewScriptFutstkModel.setId(i);
                        nseFoNewScriptFutstkModel.setSymbol(col.get(3));
                        nseFoNewScriptFutstkModel.setExchange(col.get(1));
                        nseFoNewScriptFutstkModel.setInstrumentType(col.get(9));
                        nseFoNewScriptFutstkModel.setExpiryDate(col.get(12));
                        nseFoNewScriptFutstkModel.setToken(col.get(2));
                        nseFoNewScriptFutstkModel.setMultiplier(col.get(7));
                        nseFoNewScriptFutstkModel.setOptType(col.get(10));

                        arrayListScripts.add(nseFoNewScriptFutstkModel);
                        // Several rows share a symbol, one per expiry, so the display list keeps
                        // only its first occurrence, for example one "ABC" entry for three ABC
                        // contracts.
                        if (!scriptsToShowList.contains(col.get(3))) {
                            scriptsToShowList.add(col.get(3));
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            NSENewScriptActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showScriptList();
                }
            });

        }
    }

    /**
     * Fetches the option symbol list as JSON and then opens the same searchable symbol dialog that
     * the futures path uses.
     */
    private class GetAllOptionScripts extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Scripts..");
            pd.show();

            if (arrayListScripts != null) {
                arrayListScripts.clear();
                scriptsToShowList.clear();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(getOptionAllSymbols());
            if (jsonStr != null) {
                try {
                    // The reply is expected to be a bare JSON array. Wrapping it as {"nse":[...]}
                    // lets JSONObject parse it. If the reply is not an array, the exception is
                    // caught and the list stays empty or partly filled.
                    String json1 = "{\"nse\":"+jsonStr+"}";
                    final JSONArray getNSE = new JSONObject(json1).getJSONArray("nse");

                    for(int i=0; i<getNSE.length(); i++)
                    {
                        JSONObject jsonobject = getNSE.getJSONObject(i);
                        // Only the "id" of each element is kept. It becomes both the row text and
                        // the SCRIPT value when the row is tapped.
                        scriptsToShowList.add(jsonobject.getString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            NSENewScriptActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showScriptList();
                }
            });

        }
    }

    /**
     * The third option step. It fetches the expiries for the chosen symbol, option type and
     * strike, and shows them in a picker.
     */
    private class GetOptionExpiryDate extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Expiry Dates..");
            pd.show();

            // Drops the strike ids that the previous step left in the shared list.
            // STRIKE_RATE_FOR_URL was already copied out in the strike callback.
            if(scriptsToShowList != null){
                scriptsToShowList.clear();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(getOptionExpiryDates());
            if (jsonStr != null) {
                try {
                    String json1 = "{\"nse\":"+jsonStr+"}";
                    final JSONArray getNSE = new JSONObject(json1).getJSONArray("nse");

                    for(int i=0; i<getNSE.length(); i++)
                    {
                        JSONObject jsonobject = getNSE.getJSONObject(i);
                        scriptsToShowList.add(jsonobject.getString("id"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            // The items are the "id" values from the reply, so the text the user taps is the value
            // stored in EXPDATE and sent in the token request.
            new MaterialDialog.Builder(NSENewScriptActivity.this.context)
                    .title("Select Expiry")
                    .items(scriptsToShowList)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            btnExpiry.setVisibility(View.VISIBLE);
                            btnReset.setVisibility(View.VISIBLE);
                            btnOptionType.setVisibility(View.VISIBLE);
                            btnExpiry.setText(text + "");

                            // STRIKE_RATE holds the strike's display text ("desc"). The
                            // option-type button shows it after CE or PE, for example "CE 100".
                            btnOptionType.setText(CALL_OR_PUT + " "+STRIKE_RATE);
                            EXPDATE = text + "";
                            // The last option step. Add only appears after this task has received
                            // a token.
                            new GetOptionScriptToken().execute();
                        }
                    })
                    .show();

        }
    }

    /**
     * Looks up the token and multiplier for the fully chosen option contract. The reply is a
     * single JSON object, not an array.
     */
    private class GetOptionScriptToken extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Updating Scripts Data.!");
            pd.show();
            // Clearing the old token first means a failed lookup leaves Add hidden instead of
            // saving a previous contract's token.
            IDENTIFIER = "";

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String jsonStr = sh.makeServiceCall(getOptionSymbolToken());
            if (jsonStr != null) {
                try {
                    JSONObject getNSE = new JSONObject(jsonStr);
                    // optString gives "" when a key is absent. If the request or parse fails,
                    // IDENTIFIER stays empty and Add stays hidden.
                    IDENTIFIER = getNSE.optString("Token");
                    MULTIPLIER = getNSE.optString("Multiplier");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Add shows only once the chosen contract's token has come.
            btnAdd.setVisibility(IDENTIFIER.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        }
    }

    /**
     * The second option step. It fetches strike rates for the chosen symbol and option type and
     * shows their descriptions in a picker.
     */
    private class GetOptionStrikeRateData extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the display text for each strike, by index parallel to the ids that go into
         * scriptsToShowList.
         */
        List<String> listOfStrikePrice = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Strike Rate Data..");
            pd.show();

            if(scriptsToShowList != null){
                scriptsToShowList.clear();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // the secret is masked before the link is logged
            Log.e("NTest","Link---> "+getOptionStrikePrice().replaceAll("secret=[^&]*", "secret=***"));
            String jsonStr = sh.makeServiceCall(getOptionStrikePrice());
            if (jsonStr != null) {
                try {
                    Log.e("NTest","JSON---> "+jsonStr);
                    String json1 = "{\"nse\":"+jsonStr+"}";
                    final JSONArray getNSE = new JSONObject(json1).getJSONArray("nse");

                    for(int i=0; i<getNSE.length(); i++)
                    {
                        JSONObject jsonobject = getNSE.getJSONObject(i);
                        // Both lists grow together for each element. If an element lacks "desc",
                        // the exception stops the loop with the list one id longer, which shifts
                        // later indices.
                        scriptsToShowList.add(jsonobject.getString("id"));
                        listOfStrikePrice.add(jsonobject.getString("desc"));
                    }
                } catch (Exception e) {
                    Log.e("NTest",e.getMessage());
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();

            new MaterialDialog.Builder(context)
                    .title("Strike Rate")
                    .items(listOfStrikePrice)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            STRIKE_RATE = text+"";
                            // The tapped index reads the id at the same position in
                            // scriptsToShowList, so the expiry request sends the id while the
                            // screen shows the description.
                            STRIKE_RATE_FOR_URL = scriptsToShowList.get(which);
                            new GetOptionExpiryDate().execute();
                        }
                    })
                    .show();
        }
    }

    /**
     * Makes a blocking GET and returns the body as text. It is only called from doInBackground,
     * off the main thread.
     */
    private class HttpHandler {

        private final String TAG = HttpHandler.class.getSimpleName();

        public HttpHandler() {
        }

        /**
         * Returns null when anything throws, including getInputStream on an HTTP error status,
         * which HttpURLConnection reports as an IOException. Callers check for null and then skip
         * parsing.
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

                // read the response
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
         * Reads the body line by line as text with the platform default charset.
         */
        private String convertStreamToString(InputStream is) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    // Each line ends in '\n' whatever the original line ending was. GetAllScripts
                    // relies on this when it splits the text.
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The stream is closed in finally whether reading ended normally or failed. A
                    // read error returns the text gathered up to that point.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return sb.toString();
        }
    }

    /**
     * Backs the symbol dialog with a searchable list. Tapping a row stores the symbol and starts
     * the next step for futures or options.
     */
    public class ScriptListAdapter extends BaseAdapter {

        private Context context;
        /**
         * tempList keeps the full snapshot and never changes. arraylist is the filtered view that
         * the ListView shows and that getView indexes into.
         */
        private List<String> tempList = new ArrayList<String>();
        private List<String> arraylist = new ArrayList<String>();

        public ScriptListAdapter(Context context) {
            this.context = context;
            tempList.addAll(NSENewScriptActivity.this.scriptsToShowList);
            arraylist.addAll(NSENewScriptActivity.this.scriptsToShowList);
        }

        private class ViewHolder {
            public TextView txtTitle;
            public CheckBox checkBox;
        }

        @Override
        public int getCount() {
            return arraylist.size();
        }

        @Override
        public String getItem(int position) {
            return arraylist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated only when no recycled view is offered. The ViewHolder in the tag
            // saves repeated findViewById calls on reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.custom_item_all_script_selection, parent,
                        false);
                holder = new ViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.rowTextView);
                holder.checkBox = convertView.findViewById(R.id.CheckBox01);
                // The shared row layout has a checkbox that this single-choice list hides.
                holder.checkBox.setVisibility(View.INVISIBLE);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txtTitle.setText(arraylist.get(position));
            // A new listener is set on every bind, so a recycled row acts on the position it
            // currently shows, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SCRIPT = arraylist.get(position);
                    SEGMENT = InstrumentType;
                    btnScript.setText(SCRIPT + "");
                    btnScript.setVisibility(View.VISIBLE);

                    // Options ask for Call or Put, which map to CE and PE, before fetching
                    // strikes. Any other segment goes straight to the expiry list built from the
                    // already loaded futures rows.
                    if(SEGMENT.equalsIgnoreCase("OPTSTK") || SEGMENT.equalsIgnoreCase("OPTIDX")){
                        String[] optionTypeList = {"Call", "Put"};

                        new MaterialDialog.Builder(context)
                                .title("Option Type")
                                .items(optionTypeList)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        if (text.toString().equalsIgnoreCase(optionTypeList[0])) {
                                            CALL_OR_PUT = "CE";
                                        } else if (text.toString().equalsIgnoreCase(optionTypeList[1])) {
                                            CALL_OR_PUT = "PE";
                                        }
                                        new GetOptionStrikeRateData().execute();
                                    }
                                })
                                .show();
                    }else{
                        new GetScriptData().execute();
                    }

                    // The symbol dialog closes straight after the next picker or task has been
                    // started.
                    dialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * Matches by case-insensitive substring in the default locale. For example, typing "b"
         * keeps "ABC" and "XBY" but not "XYZ". The full list is always filtered, not the previous
         * result.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            arraylist.clear();
            // An empty query restores every symbol from the snapshot.
            if (charText.length() == 0) {
                arraylist.addAll(tempList);

            } else {
                for (String s : tempList) {
                    if (s.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arraylist.add(s);
                    }
                }
            }
            notifyDataSetChanged();
        }

    }
}
