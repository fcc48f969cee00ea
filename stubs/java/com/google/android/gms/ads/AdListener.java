// Stand-in for Google Play services (ads): replaces the ad listener of the ads library, which is not
// available here. It does no real ad work; PublisherAdView (the stand-in) calls onAdLoaded().
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad load. Both callbacks do nothing unless overridden.
 */
public abstract class AdListener {

    /** Called once the (placeholder) ad is shown. */
    public void onAdLoaded() {
    }

    /** Called when the ad could not be loaded. The stand-in never calls it. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
