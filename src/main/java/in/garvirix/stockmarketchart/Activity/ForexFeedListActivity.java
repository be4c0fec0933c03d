/*
 * Downloads an XML feed from the URL passed in the intent and lists its items. The GetContacts
 * task turns each item element into a KnowledgePlusModel with a plain-text title and description,
 * the link, and the WHAT flag from the intent, collecting them in arrayList. The first finished
 * load creates the KnowledgeFeedAdapter, and later loads, started by a swipe-to-refresh gesture,
 * pass the new list to updateFeed. The refresh spinner is turned on before each load and off after
 * it.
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

import in.garvirix.stockmarketchart.Adapter.KnowledgeFeedAdapter;
import in.garvirix.stockmarketchart.Models.KnowledgePlusModel;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utilis.XMLParser;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ForexFeedListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    Context context;
    Toolbar toolbar;
    ListView listView;

    String url;
    String name;
    XMLParser parser;
    String xml;
    Document doc;
    NodeList nl;

    static final String KEY_ITEM = "item"; // parent node
    static final String KEY_TITLE = "title";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_LINK = "link";
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Chooses between creating the adapter and updating it; only the first finished load sets it
     * to false.
     */
    private Boolean isFirstTime = true;
    private KnowledgeFeedAdapter adapter;
    private ArrayList<KnowledgePlusModel> arrayList = new ArrayList<>();
    private Boolean isVideoTutorials = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        this.context = this;
        initComponent();

        url = getIntent().getStringExtra("URL");
        // The concatenation keeps name non-null, so without the extra the title reads "null".
        name = "" + getIntent().getStringExtra("Name");
        isVideoTutorials = getIntent().getBooleanExtra("WHAT", false);
        getSupportActionBar().setTitle(name);
        parser = new XMLParser();

        swipeRefreshLayout.setOnRefreshListener(this);
        // post queues the first load on the layout's message queue, so it starts after onCreate
        // returns and goes through the same spinner handling as a pull refresh.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                new GetContacts().execute();
            }
        });

    }

    public void initComponent() {

        toolbar = findViewById(R.id.activity_news_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = findViewById(R.id.activity_news_listview);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    public void onRefresh() {
        new GetContacts().execute();
    }

    private class GetContacts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            swipeRefreshLayout.setRefreshing(true);
            // A reload fills a new list, which the adapter takes in onPostExecute, so a refresh does
            // not repeat the items and the list that the adapter shows changes on the UI thread only.
            arrayList = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            xml = parser.getXmlFromUrl(url); // getting XML
            doc = parser.getDomElement(xml); // getting DOM element

            // Without a document the task ends with the new empty list, so onPostExecute shows no
            // items.
            if (doc == null) {
                return null;
            } else {
                nl = doc.getElementsByTagName(KEY_ITEM);
                for (int i = 0; i < nl.getLength(); i++) {
                    KnowledgePlusModel model = new KnowledgePlusModel();

                    // Only element nodes carry a tag name, so the cast holds for each entry of nl.
                    Element e = (Element) nl.item(i);
                    Element e1 = (Element) e.getElementsByTagName(KEY_TITLE).item(0);
                    Element e2 = (Element) e.getElementsByTagName(KEY_DESCRIPTION).item(0);
                    // Html.fromHtml removes markup and decodes entities, so the list shows plain
                    // text. If the title or description element or its first child is missing, or
                    // is not text, the exception falls back to parser.getValue for the raw value.
                    try {
                        model.setTitle("" + Html.fromHtml(e1.getFirstChild().getNodeValue()).toString());
                    } catch (Exception ex) {
                        model.setTitle(parser.getValue(e, KEY_TITLE));
                    }
                    try {
                        model.setDescription("" + Html.fromHtml(e2.getFirstChild().getNodeValue()).toString());
                    } catch (Exception ex) {
                        model.setDescription(parser.getValue(e, KEY_DESCRIPTION));
                    }
                    model.setLink(parser.getValue(e, KEY_LINK));
                    // Every item of this list gets the same WHAT flag from the intent.
                    model.setVideoTutorials(isVideoTutorials);
                    arrayList.add(model);

                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            swipeRefreshLayout.setRefreshing(false);

            // onPostExecute runs on the UI thread, so runOnUiThread below runs updateFeed at once
            // instead of queuing it.
            if (isFirstTime) {
                adapter = new KnowledgeFeedAdapter(context, arrayList);
                listView.setAdapter(adapter);
                isFirstTime = false;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.updateFeed(arrayList);
                    }
                });
            }


        }
    }
}
