package in.garvirix.stockmarketchart.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.garvirix.stockmarketchart.Adapter.ChatMainAdapter;
import in.garvirix.stockmarketchart.DatabaseHelper;
import in.garvirix.stockmarketchart.R;

/**
 * The stored admin messages, newest first under their date headers.
 */
public class AdminMessagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.activity_list_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_admin_messages);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = findViewById(R.id.activity_list_listview);
        listView.setAdapter(new ChatMainAdapter(this, new DatabaseHelper(this).getNotifications()));
    }
}
