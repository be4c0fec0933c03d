/*
 * Downloads an XML feed whose address arrives in the starting intent, turns each item element into
 * a KnowledgePlusModel, and shows the list in a ListView with pull-to-refresh. onCreate reads the
 * URL, Name and WHAT extras, sets the title and starts the first load; onRefresh starts each later
 * load. GetContacts fetches and parses in doInBackground, filling arrayList and the xml, doc and
 * nodeList fields. onPostExecute then creates the adapter on the first load and passes later lists
 * to adapter.updateFeed, with isFirstTime choosing between these two paths.
 */
package in.garvirix.stockmarketchart.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import in.garvirix.stockmarketchart.Adapter.KnowledgeFeedAdapter;
import in.garvirix.stockmarketchart.Models.KnowledgePlusModel;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utilis.XMLParser;
import in.garvirix.stockmarketchart.Utility;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class KnowledgeFeedListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    ListView listView;
    Context context;
    private KnowledgeFeedAdapter adapter;
    /**
     * Set to false once the adapter exists, so every later load goes through updateFeed instead of
     * creating a new adapter.
     */
    private Boolean isFirstTime = true;
    /**
     * Taken from the WHAT extra and copied onto every model built in doInBackground.
     */
    private Boolean isVideoTutorials = false;
    String url;
    private AdView bannerAdView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private ArrayList<KnowledgePlusModel> arrayList = new ArrayList<KnowledgePlusModel>();
    /**
     * Tag names searched in the feed: items by KEY_ITEM, then title, description and link inside
     * each item.
     */
    static final String KEY_ITEM="item";
    static final String KEY_TITLE="title";
    static final String KEY_DESCRIPTION ="description";
    static final String KEY_LINK ="link";

    XMLParser parser;
    /**
     * xml, doc and nodeList are written and read only inside doInBackground, and each load
     * replaces them.
     */
    String xml;
    Document doc;
    NodeList nodeList;
    String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        context = this;

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        initComponent();
        url = getIntent().getStringExtra("URL");
        // Joining with an empty string makes a missing Name extra show as the text null instead of
        // leaving the title null.
        name = ""+getIntent().getStringExtra("Name");
        // Defaults to false when the extra is absent.
        isVideoTutorials = getIntent().getBooleanExtra("WHAT",false);
        getSupportActionBar().setTitle(name);
        // The parser has to exist before the first load is posted just below, because
        // doInBackground calls it.
        parser = new XMLParser();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting queues the first load on the UI thread to run after onCreate returns; its
        // onPreExecute then turns on the refresh spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                new GetContacts().execute();
            }
        });

        // Banner Ad
        if (Utility.isInternetAvailable(context))
            if (Utility.isExpired(context))
                Utility.showBannerAd(context, bannerAdView);
    }

    public void initComponent() {
        // Set ToolBar
        toolbar = findViewById(R.id.activity_news_toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KnowledgeFeedListActivity.this.finish();
            }
        });

        // ListView
        listView = findViewById(R.id.activity_news_listview);

        // SwipeRefreshLayout
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // AdView
        bannerAdView = findViewById(R.id.activity_news_banner_adView);
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new task, and its onPreExecute swaps in a fresh list before the
        // fetch.
        new GetContacts().execute();
    }

    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            swipeRefreshLayout.setRefreshing(true);
            // A reload fills a new list, which the adapter takes in onPostExecute, so a refresh does
            // not repeat the items and the list that the adapter shows changes on the UI thread only.
            arrayList = new ArrayList<KnowledgePlusModel>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Runs on a background thread; the parser does both the network read and the DOM
            // parse.
            xml = parser.getXmlFromUrl(url); // getting XML from URL
            doc = parser.getDomElement(xml); // getting DOM element

            // When no document is parsed, the list stays empty. onPostExecute still runs and stops
            // the spinner.
            if (doc==null)
                return null;

            // getElementsByTagName searches every descendant, so items at any depth are collected
            // in document order.
            nodeList = doc.getElementsByTagName(KEY_ITEM);

            // looping through all item nodes <item>
            for (int i = 0; i < nodeList.getLength(); i++) {
                KnowledgePlusModel knowledgePlusModel = new KnowledgePlusModel();
                Element e = (Element) nodeList.item(i);

                // Only the first title and description in each item are read. One that is missing,
                // empty or not text falls back to parser.getValue for the raw value.
                Element title = (Element) e.getElementsByTagName(KEY_TITLE).item(0);
                Element description = (Element) e.getElementsByTagName(KEY_DESCRIPTION).item(0);


                try {
                    // Html.fromHtml turns tags and entities in the first child's value into plain
                    // text for the title.
                    knowledgePlusModel.setTitle(""+Html.fromHtml(title.getFirstChild().getNodeValue()).toString());
                } catch (Exception ex) {
                    knowledgePlusModel.setTitle(parser.getValue(e, KEY_TITLE));
                }
                try {
                    knowledgePlusModel.setDescription(""+Html.fromHtml(description.getFirstChild().getNodeValue()).toString());
                } catch (Exception ex) {
                    knowledgePlusModel.setDescription(parser.getValue(e, KEY_DESCRIPTION));
                }
                // The link goes through parser.getValue only, with no HTML conversion.
                knowledgePlusModel.setLink(parser.getValue(e, KEY_LINK));
                knowledgePlusModel.setVideoTutorials(isVideoTutorials);
                // adding model to the list
                arrayList.add(knowledgePlusModel);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // This runs on the UI thread, so the spinner stops and the list is handed over here
            // whether or not any items were found.
            swipeRefreshLayout.setRefreshing(false);

            // On the first load a new adapter wraps arrayList; later loads pass the new list to
            // the existing adapter, which the ListView keeps.
            if (isFirstTime){
                // Adapter Set
                adapter = new KnowledgeFeedAdapter(context, arrayList);
                listView.setAdapter(adapter);
                isFirstTime = false;
            } else {
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this update
                // at once.
                KnowledgeFeedListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateFeed(arrayList);
                    }
                });
            }
        }
    }

}
