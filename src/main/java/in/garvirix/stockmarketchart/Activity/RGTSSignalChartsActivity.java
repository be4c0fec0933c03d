package in.garvirix.stockmarketchart.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.garvirix.stockmarketchart.DatabaseHelper;
import in.garvirix.stockmarketchart.Models.SignalsModel;
import in.garvirix.stockmarketchart.R;

import java.util.ArrayList;

/**
 * The symbols of one signal topic ("TopicName", "TableName" extras). A tap counts the visit and
 * opens the symbol's chart.
 */
public class RGTSSignalChartsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final String tableName = getIntent().getStringExtra("TableName");
        Toolbar toolbar = findViewById(R.id.activity_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("TopicName"));
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final DatabaseHelper databaseHelper = new DatabaseHelper(this);
        final ArrayList<SignalsModel> signals = databaseHelper.getAllSymbols(tableName);
        ArrayList<String> symbols = new ArrayList<>();
        for (SignalsModel signal : signals) {
            symbols.add(signal.getSymbol());
        }
        ListView listView = findViewById(R.id.activity_list_listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, symbols));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String symbol = signals.get(position).getSymbol();
                databaseHelper.updateCountInSignal(tableName, symbol, databaseHelper.getSignalCount(symbol, tableName) + 1);
                Intent intent = new Intent(RGTSSignalChartsActivity.this, ShowSpreadsSheetsActivity.class);
                intent.putExtra("URL", signals.get(position).getURL());
                startActivity(intent);
            }
        });
    }
}
