package in.garvirix.stockmarketchart.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseUser;

import in.garvirix.stockmarketchart.Adapter.RGTSSIgnalsTopicAdapter;
import in.garvirix.stockmarketchart.Models.RGTSSignalsListModel;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

import java.util.ArrayList;

/**
 * The start: the signal topics, and a menu to every other screen. With nobody signed in, it signs
 * in anonymously, standing in for the sign-in screen that is not part of this program, and opens
 * the profile.
 */
public class MainActivity extends AppCompatActivity {

    private String[] TOPIC_LIST = {"NSE Future Live Signals", "NSE Cash Live Signals", "MCX Live Signals",
            "NSE Cash EOD Signals", "NSE Future EOD Signals", "MCX EOD Signals"};
    private String[] TOPIC_TAG = {"Live charts of NSE futures", "Live charts of NSE cash", "Live charts of MCX commodities",
            "End of day charts of NSE cash", "End of day charts of NSE futures", "End of day charts of MCX commodities"};
    private String[] TOPIC_TABLE_NAME = {"NSE_Signal", "NSE_CASH_Signal", "MCX_Signal",
            "NSE_EOD_Signal", "NSE_FUTURE_EOD_Signal", "MCX_EOD_Signal"};
    private String[] TOPIC_EXCHANGE = {"NSE", "NSE", "MCX", "EOD", "EOD", "EOD"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        boolean expired = Utility.isExpired(this);
        ArrayList<RGTSSignalsListModel> arrayList = new ArrayList<>();
        for (int i = 0; i < TOPIC_LIST.length; i++) {
            RGTSSignalsListModel topic = new RGTSSignalsListModel();
            topic.setTitle(TOPIC_LIST[i]);
            topic.setSubTitle(TOPIC_TAG[i]);
            topic.setTableName(TOPIC_TABLE_NAME[i]);
            topic.setExchange(TOPIC_EXCHANGE[i]);
            topic.setExpired(expired);
            arrayList.add(topic);
        }
        ((ListView) findViewById(R.id.activity_main_listview)).setAdapter(new RGTSSIgnalsTopicAdapter(this, arrayList));

        if (ParseUser.getCurrentUser() == null) {
            ParseAnonymousUtils.logIn(new LogInCallback() {
                @Override
                public void done(ParseUser user, ParseException e) {
                    if (e != null) {
                        e.printStackTrace();
                    } else {
                        // the new user gives the details that the sign-in screen asks for
                        startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        int id = item.getItemId();
        if (id == R.id.menu_main_pivot_point) {
            intent = new Intent(this, PivotPointCalcActivity.class);
        } else if (id == R.id.menu_main_fibonacci) {
            intent = new Intent(this, FibonacciCalcActivity.class);
        } else if (id == R.id.menu_main_gann) {
            intent = new Intent(this, GannCalcActivity.class);
        } else if (id == R.id.menu_main_pivot_levels) {
            intent = new Intent(this, PivotAndTechnicalLevelsActivity.class);
        } else if (id == R.id.menu_main_knowledge) {
            intent = new Intent(this, KnowledgePlusActivity.class);
        } else if (id == R.id.menu_main_news) {
            intent = new Intent(this, NewsActivity.class);
        } else if (id == R.id.menu_main_forex_news) {
            intent = new Intent(this, ForexFeedListActivity.class);
            intent.putExtra("URL", "http://acme.example/category/forex/feed/");
            intent.putExtra("Name", getString(R.string.main_forex_news));
        } else if (id == R.id.menu_main_nsefo_watch) {
            intent = new Intent(this, NSEFOMarketWatchActivity.class);
            intent.putExtra("EXCHANGE", "NSEFO");
        } else if (id == R.id.menu_main_mcx_watch) {
            intent = new Intent(this, NSEFOMarketWatchActivity.class);
            intent.putExtra("EXCHANGE", "MCX");
        } else if (id == R.id.menu_main_cash_watch) {
            intent = new Intent(this, NSECashLiveActivity.class);
        } else if (id == R.id.menu_main_admin_messages) {
            intent = new Intent(this, AdminMessagesActivity.class);
        } else if (id == R.id.menu_main_settings) {
            intent = new Intent(this, SettingsActivity.class);
        } else if (id == R.id.menu_main_profile) {
            intent = new Intent(this, ProfileActivity.class);
        } else if (id == R.id.menu_main_payment) {
            intent = new Intent(this, PaymentActivity.class);
        } else if (id == R.id.menu_main_inquiry) {
            intent = new Intent(this, InquiryActivity.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }
}
