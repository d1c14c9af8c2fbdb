/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is here. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** A placeholder rewarded ad: it loads later on the main looper, and showing it reports it watched. */
public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    /**
     * Nothing appears here; the SDK grants the reward only after the user has watched the ad.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onUserEarnedReward(new RewardItem()));
    }
}
