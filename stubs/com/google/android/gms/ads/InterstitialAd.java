package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a full-screen ad. No ad network
 * is reached, so one fills only while a test or a run sets fills; a shown one closes at once.
 */
public class InterstitialAd {

    public static boolean fills;

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = fills;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        // Closes straight after opening, whereas the SDK's ad stays up until the user dismisses
        // it.
        adListener.onAdOpened();
        adListener.onAdClosed();
    }
}
