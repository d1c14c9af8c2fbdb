/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is here. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
