/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is here. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
