/*
 * Builds a new Retrofit client for the search API on every call.
 */
package com.renrerix.app.rests;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    // The back end's address: the system property radio.base_url, by default the station server on this machine.
    public static ApiInterface createAPI() {
        // Retrofit rejects a base URL whose path doesn't end in a slash, so radio.base_url must
        // end with one, as MockWebServer's url("/") does.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("radio.base_url", "http://127.0.0.1:8099/"))
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiInterface.class);
    }
}
