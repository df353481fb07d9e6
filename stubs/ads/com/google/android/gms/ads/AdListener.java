// Stand-in for the ad service's ad listener (no ads can be had here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
