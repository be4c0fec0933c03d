package in.garvirix.stockmarketchart.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.garvirix.stockmarketchart.Adapter.NewsFeedAdapter;
import in.garvirix.stockmarketchart.Models.News;
import in.garvirix.stockmarketchart.Models.NewsResponse;
import in.garvirix.stockmarketchart.R;
import in.garvirix.stockmarketchart.RetrofitClass.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The market news from the app's news feed; pull to refresh.
 */
public class NewsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private NewsFeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Toolbar toolbar = findViewById(R.id.activity_news_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.main_news);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new NewsFeedAdapter(this, new ArrayList<News>());
        ((ListView) findViewById(R.id.activity_news_listview)).setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        ApiClient.getApiInterface(this).getNews().enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.body() != null && response.body().getNews() != null) {
                    adapter.updateFeed(new ArrayList<>(response.body().getNews()));
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                t.printStackTrace();
            }
        });
    }
}
