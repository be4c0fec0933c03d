package in.garvirix.stockmarketchart.RetrofitClass;

import android.content.Context;

import in.garvirix.stockmarketchart.R;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the ApiInterface client on the base URL of the api_base_url string resource.
 */
public class ApiClient {

    public static ApiInterface getApiInterface(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
