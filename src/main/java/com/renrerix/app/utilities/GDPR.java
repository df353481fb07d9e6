/*
 * Builds the extras that AdsUtil attaches to every banner request, a new Bundle on each call.
 */
package com.renrerix.app.utilities;

import android.app.Activity;
import android.os.Bundle;

public class GDPR {

    // The extras of an ad request: the app asks no consent, so its ads are non-personalised.
    public static Bundle getBundleAd(Activity activity) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
