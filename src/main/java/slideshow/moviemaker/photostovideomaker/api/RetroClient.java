/*
 * Builds Retrofit services for the promo server. Each getApiService call creates a fresh OkHttp
 * client and Retrofit instance, so a changed promo.url property takes effect on the next call.
 * Gson turns the response bodies into ApiService's return types.
 */
package slideshow.moviemaker.photostovideomaker.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClient {

    // Read at each call, so that a run can point the app at another promo server.
    private static String rootUrl() {
        return System.getProperty("promo.url", "https://promo-server.example/");
    }

    /**
     * Connect and read each wait up to one minute before the call fails.
     */
    private static OkHttpClient okClient() {

        return new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)

                .readTimeout(1, TimeUnit.MINUTES)

                .build();
    }

    private static Retrofit getRetrofitInstance() {

        return new Retrofit.Builder()
                .baseUrl(rootUrl())
                .client(okClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }
}
