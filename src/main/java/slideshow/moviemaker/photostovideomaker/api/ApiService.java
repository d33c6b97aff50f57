/*
 * Retrofit endpoint declarations: two GET paths return cross-promotion lists parsed into the same
 * type, and one returns a version record, each path resolved against the base URL that RetroClient
 * sets.
 */
package slideshow.moviemaker.photostovideomaker.api;

import retrofit2.Call;
import retrofit2.http.GET;

import slideshow.moviemaker.photostovideomaker.crosspromotion.CrossPromotionListHealthApp;

public interface ApiService {

    @GET("mobilestores/https/cross_promo_photoapps/cross_promo_photo_apps.json")
    Call<CrossPromotionListHealthApp> getMyJSON();

    @GET("mobilestores/https/cross_promo_fitness/cross_promo_health_fitness_firstscreen.json")
    Call<CrossPromotionListHealthApp> getMyJSONHealthApp();

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();

}
