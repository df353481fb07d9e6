/*
 * Declares the station search; Retrofit builds the call and Gson turns the answer into
 * CallbackRadio.
 */
package com.renrerix.app.rests;

import com.renrerix.app.callbacks.CallbackRadio;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("api/search")
    Call<CallbackRadio> getSearchPosts(@Query("query") String query, @Query("count") int count);
}
