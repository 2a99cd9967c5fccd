/*
 * This builder takes no settings and builds an empty request, unlike the library's.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest (an ad service). */
public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
