package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the events of a banner or an
 * interstitial.
 */
public abstract class AdListener {

    /**
     * Only three callbacks; the SDK's class also has load callbacks such as onAdLoaded and
     * onAdFailedToLoad.
     */
    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
