/*
 * Shows seven topic buttons and opens KnowledgeFeedListActivity for the feed that matches the
 * pressed one. onCreate binds the buttons in initComponent and registers the activity as the click
 * handler for each of them. onClick first asks Utility whether a connection is available. With
 * one, it fills an intent with the feed address under URL, the screen title under Name and a
 * boolean under WHAT, then starts it. Without one, it shows a snackbar and opens nothing.
 */
package in.garvirix.stockmarketchart.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.Utility;

public class KnowledgePlusActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Button btnBeginner,btnFundamental,btnTechnical,btnOption,btnDowTheory,btnVideoTechnical,btnRGTS;
    private Context context;
    /**
     * Feed addresses, one per button; onClick passes the matching one unchanged as the URL extra
     * that KnowledgeFeedListActivity loads.
     */
    private String URL_BEGINNER = "http://acme.example/category/beginner/feed/";
    private String URL_TECHNICAL = "http://acme.example/category/technical-indicators/feed/";
    private String URL_FUNDAMENTAL = "http://acme.example/category/fundamental-analysis/feed/";
    private String URL_OPTION = "http://acme.example/category/option-trading/feed/";
    private String URL_DOW_THEORY = "http://acme.example/category/dow-theory/feed/";
    private String URL_VIDEO_TECHNICALS = "http://acme.example/category/technical-course/feed/";
    private String URL_RGTS_TUTORIALS = "http://acme.example/category/acmetutorials/feed/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_plus);
        context = this;
        initComponent();
        // All seven buttons share this one listener, and onClick tells them apart by comparing the
        // clicked view with each field.
        btnBeginner.setOnClickListener(this);
        btnFundamental.setOnClickListener(this);
        btnTechnical.setOnClickListener(this);
        btnOption.setOnClickListener(this);
        btnDowTheory.setOnClickListener(this);
        btnVideoTechnical.setOnClickListener(this);
        btnRGTS.setOnClickListener(this);
    }

    private void initComponent() {
        // Toolbar Set
        toolbar = findViewById(R.id.activity_knowledge_plus_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_knowledge);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KnowledgePlusActivity.this.finish();
            }
        });

        // Button Set
        btnBeginner = findViewById(R.id.activity_knowledge_plus_btn_beginner);
        btnFundamental = findViewById(R.id.activity_knowledge_plus_btn_fundamental);
        btnTechnical = findViewById(R.id.activity_knowledge_plus_btn_technical);
        btnOption = findViewById(R.id.activity_knowledge_plus_btn_option);
        btnDowTheory = findViewById(R.id.activity_knowledge_plus_btn_dow_theory);
        btnVideoTechnical = findViewById(R.id.activity_knowledge_plus_btn_video_technical);
        btnRGTS = findViewById(R.id.activity_knowledge_plus_btn_video_rgts_tutorials);
    }

    @Override
    public void onClick(View view) {
        // Internet Connection
        if (Utility.isInternetAvailable(context)){

            // The connection is checked before this intent is built; with none, the snackbar is
            // anchored to btnBeginner whichever button was pressed.
            Intent intent = new Intent(context, KnowledgeFeedListActivity.class);

            // Only the seven registered buttons reach this listener, so one branch always fills
            // the extras before startActivity runs.
            if (view == btnBeginner){
                intent.putExtra("URL",URL_BEGINNER);
                intent.putExtra("Name", "Beginner");
                // KnowledgeFeedListActivity reads these three extras in its onCreate and copies
                // WHAT onto every item it builds.
                intent.putExtra("WHAT",false);
            } else if (view == btnTechnical){
                intent.putExtra("URL",URL_TECHNICAL);
                intent.putExtra("Name", "Technical Analysis");
                intent.putExtra("WHAT",false);
            } else if (view == btnFundamental){
                intent.putExtra("URL",URL_FUNDAMENTAL);
                intent.putExtra("Name", "Fundamental Analysis");
                intent.putExtra("WHAT",false);
            } else if (view == btnOption){
                intent.putExtra("URL",URL_OPTION);
                intent.putExtra("Name", "Option Trading");
                intent.putExtra("WHAT",false);
            } else if (view == btnDowTheory){
                intent.putExtra("URL",URL_DOW_THEORY);
                intent.putExtra("Name", "Dow Theory");
                intent.putExtra("WHAT",false);
            } else if (view == btnVideoTechnical){
                intent.putExtra("URL",URL_VIDEO_TECHNICALS);
                intent.putExtra("Name", "Technical Analysis");
                intent.putExtra("WHAT",true);
            } else if (view == btnRGTS){
                intent.putExtra("URL",URL_RGTS_TUTORIALS);
                intent.putExtra("Name", "Acme Tutorials");
                intent.putExtra("WHAT",true);
            }
            startActivity(intent);

        } else {
            // Snack Bar
            Utility.showSnackBar(context, "No Internet connection", "OK", btnBeginner);
        }

    }

}
