/*
 * Keeps the first-start flag in the app's private preferences file, which it reaches through
 * MyApplication's instance.
 */
package com.renrerix.app.datastore;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrerix.app.activities.MyApplication;

public class DataStoreManager {

    private static final String IS_START_APP = "is_start_app";

    private static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences("data_store", Context.MODE_PRIVATE);
    }

    // True until set false: the app's first start.
    public static boolean isStartApp() {
        return getPreferences().getBoolean(IS_START_APP, true);
    }

    public static void setIsStartApp(boolean isStartApp) {
        // apply writes to disk in the background, but the next read already sees the new value.
        getPreferences().edit().putBoolean(IS_START_APP, isStartApp).apply();
    }
}
