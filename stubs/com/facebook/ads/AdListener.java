package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: the events of a native
 * ad.
 */
public interface AdListener {

    /**
     * Takes NativeAd where the SDK's AdListener takes Ad, and the SDK's onError has no counterpart
     * here.
     */
    void onAdLoaded(NativeAd ad);

    void onAdClicked(NativeAd ad);
}
