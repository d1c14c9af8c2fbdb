/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad network is here. */
package com.google.android.gms.ads;

import android.os.Bundle;

/** A request; with no ad network here, its extras go nowhere. */
public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
