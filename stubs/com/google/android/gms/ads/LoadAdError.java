/*
 * Message only here; the library's also carries code, domain and response info.
 */
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' LoadAdError (an ad service). */
public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
