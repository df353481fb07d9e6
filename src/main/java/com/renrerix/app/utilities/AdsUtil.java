/*
 * Loads a banner and a shared interstitial, and shows the interstitial only once it has loaded;
 * closing it loads the next one, so one is ready for the following show.
 */
package com.renrerix.app.utilities;

import android.app.Activity;
import android.content.Context;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renrerix.app.R;

public class AdsUtil {

    private static InterstitialAd interstitialAd;

    // Loads the banner, and the interstitial that showInterstitialAdmob shows.
    public static void loadBanner(AdView adView) {
        Context context = adView.getContext();
        adView.loadAd(new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, GDPR.getBundleAd((Activity) context)).build());
        // Each call replaces the interstitial, dropping any one already loaded.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public static void showInterstitialAdmob() {
        // Before loadBanner, or while the ad is still loading, the call does nothing, and the show
        // is not queued.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
