/*
 * Shows a fixed menu of six market-level sheets and opens the chosen one in
 * ShowSpreadsSheetsActivity. onCreate builds one RGTSSignalsListModel per index of the static
 * arrays and binds the list to AllCalcAdapter. The click listener reads the same list by position.
 * Before it starts the sheet screen, it checks connectivity, then the row's expiry flag, then the
 * plan for the row's exchange. initComponent has to run before the list is filled and bound,
 * because it is what assigns the ListView.
 */
package in.garvirix.stockmarketchart.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.garvirix.stockmarketchart.Adapter.AllCalcAdapter;
import in.garvirix.stockmarketchart.Models.RGTSSignalsListModel;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

import java.util.ArrayList;

public class PivotAndTechnicalLevelsActivity extends AppCompatActivity {

    /**
     * TOPIC_LIST, TOPIC_EXCHANGE, TOPIC_TAG and TOPIC_TABLE_NAME are read in parallel, so index i
     * of each array describes one row. The loop is bounded by TOPIC_LIST.length, so any other
     * array shorter than it throws ArrayIndexOutOfBoundsException in onCreate.
     */
    public static String[] TOPIC_LIST = new String[]
            {"Cash Technical", "Cash Pivot Levels", "NSE Future Technical",
                    "NSE Future Pivot Levels", "Commodity Technical", "Commodity Pivot Levels"};

    /**
     * The click handler compares this value to "NSE" ignoring case, and every other value goes to
     * the MCX plan check. For example, index 4 is "MCX", so tapping "Commodity Technical" calls
     * Utility.isMCXExchangePlan.
     */
    public static String[] TOPIC_EXCHANGE = new String[]
            {"NSE", "NSE", "NSE", "NSE", "MCX", "MCX"};

    /**
     * Published spreadsheet page addresses, stored as each row's subtitle and passed on unchanged
     * as the "URL" extra.
     */
    public static String[] TOPIC_TAG = new String[]
            {"https://docs.google.com/spreadsheets/d/1ECg1bWq2FQxfGEmqRFfSpqFjOG4RpuAZmk-hIexOcrs/pubhtml?gid=0&single=true",
                    "https://docs.google.com/spreadsheets/d/1ECg1bWq2FQxfGEmqRFfSpqFjOG4RpuAZmk-hIexOcrs/pubhtml?gid=1075603154&single=true",
                    "https://docs.google.com/spreadsheets/d/1PPHNps7uFaCEUjTZ0PVETMOinhSx4CfWuPRKIfQyGeU/pubhtml?gid=0&single=true",
                    "https://docs.google.com/spreadsheets/d/1PPHNps7uFaCEUjTZ0PVETMOinhSx4CfWuPRKIfQyGeU/pubhtml?gid=712604458&single=true",
                    "https://docs.google.com/spreadsheets/d/1FTHYjk_gVcJbyRo3jqZ3b4Ew7p1GFlZQ-J5ppI3XTtc/pubhtml?gid=0&single=true",
                    "https://docs.google.com/spreadsheets/d/1FTHYjk_gVcJbyRo3jqZ3b4Ew7p1GFlZQ-J5ppI3XTtc/pubhtml?gid=1137640419&single=true"};
    /**
     * Copied into each row model as its table name, following the same index order as TOPIC_LIST.
     */
    public static String[] TOPIC_TABLE_NAME = new String[]{"NSE_Signal", "MCX_Signal","FOREX_Signal",
            "NSE_EOD_Signal", "NSE_FUTURE_EOD_Signal", "MCX_EOD_Signal"};

    private Context context;

    private Toolbar toolbar;
    /**
     * Bound to AllCalcAdapter, and also the anchor view for the no-connection snackbar.
     */
    private ListView recyclerView;
    private AllCalcAdapter adapter;

    /**
     * Positions in this list match the static array indices one to one, because onCreate appends
     * exactly one model per index, in order.
     */
    private ArrayList<RGTSSignalsListModel> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_calc);

        this.context = this;

        // This must come first, since recyclerView is still null until initComponent looks it up.
        initComponent();
        for (int i = 0; i < TOPIC_LIST.length; i++) {
            RGTSSignalsListModel sampleObject = new RGTSSignalsListModel();
            sampleObject.setTitle(TOPIC_LIST[i]);
            sampleObject.setSubTitle(TOPIC_TAG[i]);
            sampleObject.setTableName(TOPIC_TABLE_NAME[i]);
            sampleObject.setExchange(TOPIC_EXCHANGE[i]);
            arrayList.add(sampleObject);
        }
        adapter = new AllCalcAdapter(context, arrayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each failed check shows a message and returns without starting an activity. The
                // order is connectivity, then row expiry, then the exchange plan.
                if (Utility.isInternetAvailable(context)) {
                    if (arrayList.get(position).isExpired()) {
                        Utility.showProVersion(context);
                    } else {
                        // Only "NSE" in any letter case takes this branch, and every other
                        // exchange string is treated as MCX.
                        if (arrayList.get(position).getExchange().equalsIgnoreCase("NSE")) {
                            if (Utility.isNSEExchangePlan(context)) {
                                Intent intent = new Intent(context, ShowSpreadsSheetsActivity.class);
                                // For these rows the subtitle holds the spreadsheet address, so
                                // that address is what the next screen receives as "URL".
                                intent.putExtra("URL", arrayList.get(position).getSubTitle());
                                startActivity(intent);
                            } else {
                                Utility.showProVersion(context);
                            }
                        } else {
                            if (Utility.isMCXExchangePlan(context)) {
                                Intent intent = new Intent(context, ShowSpreadsSheetsActivity.class);
                                intent.putExtra("URL", arrayList.get(position).getSubTitle());
                                startActivity(intent);
                            } else {
                                Utility.showProVersion(context);
                            }
                        }
                    }
                } else {
                    Utility.showSnackBar(context, "No Internet connection", "OK", recyclerView);
                }
            }
        });
    }

    /**
     * Looks up the list and toolbar, and makes the toolbar's navigation icon close this screen.
     */
    private void initComponent() {
        recyclerView = findViewById(R.id.activity_all_calc_listview);

        toolbar = findViewById(R.id.activity_all_calc_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_pivot_level_and_technical_level);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
