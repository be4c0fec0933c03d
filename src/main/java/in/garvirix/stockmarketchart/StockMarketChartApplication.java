package in.garvirix.stockmarketchart;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.parse.Parse;

/**
 * Connects Parse to the app's server and starts the Facebook SDK for the app events.
 */
public class StockMarketChartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
