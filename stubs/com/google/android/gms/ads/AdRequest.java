/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: a request that
 * carries nothing, so that the app's ad code runs with no network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The id is dropped; the SDK marks it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
