/*
 * Keeps the running Application and the shown station in static fields that any code can reach.
 */
package com.renrerix.app.activities;

import android.app.Application;

import com.renrerix.app.models.Radio;

public class MyApplication extends Application {

    private static MyApplication instance;
    private static Radio radioVision;

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity, so getInstance is non-null from the first screen on.
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    // The station the now playing screen shows.
    public static Radio getRadioVision() {
        return radioVision;
    }

    public static void setRadioVision(Radio radio) {
        radioVision = radio;
    }
}
