/*
 * Retrofit builds a Call from each annotated method; the paths have no leading slash, so they
 * resolve under DataRepository's base URL.
 */
package network;

import Model.searchMasjid.SearchMasjidResponse;

import network.models.MasjidSearchRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The masjid API, relative to DataRepository's base URL.
 */
public interface DataService {
	@POST("site/search-masjid")
	Call<Object> searchMasjid(@Body MasjidSearchRequest request);

	/**
	 * Sends the name as the query parameter name; Gson maps the answer onto SearchMasjidResponse.
	 */
	@GET("site/search-masjid")
	Call<SearchMasjidResponse> searchMasjidUpdated(@Query("name") String name);

	/**
	 * Sends the two values form-encoded in the request body, in the order device_id, masjid_id.
	 */
	@FormUrlEncoded
	@POST("site/save-device-id")
	Call<SearchMasjidResponse> setDeviceIdUpdated(@Field("device_id") String deviceId, @Field("masjid_id") String masjidHashedId);

	@GET
	Call<Object> getWhatsNewImg(@Url String url);
}
