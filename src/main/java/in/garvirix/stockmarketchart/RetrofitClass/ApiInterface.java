/*
 * Retrofit service declaring the app's HTTP endpoints. It has six GETs for exchange script JSON
 * files (MCX, NSE cash and NSE futures, each EOD and live), a news feed, a JSON POST returning a
 * key, a script-master query and a symbol lookup. Each method returns an unexecuted Call, so
 * callers choose between enqueue and execute.
 */
package in.garvirix.stockmarketchart.RetrofitClass;

import in.garvirix.stockmarketchart.Models.LiveSymbolDataModel;
import in.garvirix.stockmarketchart.Models.NewsResponse;
import in.garvirix.stockmarketchart.RetrofitClass.Model.NewScriptResponce;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {


    @GET("MCX_EOD.json")
    Call<NewScriptResponce> getMCXEODScripts();

    @GET("MCX_Live.json")
    Call<NewScriptResponce> getMCXLiveScripts();

    @GET("NSE_cash_eod.json")
    Call<NewScriptResponce> getNSECashEODScripts();
    
    @GET("NSE_cash_Live.json")
    Call<NewScriptResponce> getNSECashLiveScripts();

    @GET("NSE_fut_Eod.json")
    Call<NewScriptResponce> getNSEFutEODScripts();

    @GET("NSE_Fut_Live.json")
    Call<NewScriptResponce> getNSEFutLiveScripts();

    @GET("json-feed.php")
    Call<NewsResponse> getNews();

    @POST("main.php")
    Call<GetKeyResponce> postJson(@Body GetKeyRequest getKeyRequest);

    /**
     * The leading slash makes this path resolve from the host root instead of from the base URL's
     * path.
     */
    @GET("/get.php")
    Call<String> getScriptMaster(@Query("mode") String mode, @Query("segment") String segment,@Query("secret") String secret);


    @GET("info")
   Call<List<LiveSymbolDataModel>> getMarketWatchFutureData(@Query("q") String symbol);



    

}
