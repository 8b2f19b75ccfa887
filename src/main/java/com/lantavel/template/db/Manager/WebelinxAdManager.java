/*
 * Wraps the Google Mobile Ads and Facebook Audience Network SDKs behind one AdManagerListener. The
 * constructor starts a native ad and an interstitial loading. Each SDK callback is an inner class
 * that reads the listener field when the event fires, so whichever listener is set at that moment
 * hears it, and a null one drops it. A closed interstitial is reloaded and a clicked native ad is
 * replaced, so showAd and getNativeAd have something to give next time.
 */
package com.lantavel.template.db.Manager;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's ad manager. The last one constructed is the instance; it loads a native ad and an
 * interstitial, hands out banners, and reports every ad event to its one listener.
 */
public class WebelinxAdManager {

    public interface AdManagerListener {
        void onInterstitialShow(String adName);

        void onInterstitialClose(String adName);

        void onNativeLoaded(NativeAd ad);

        void onNativeClicked();

        void onBannerClicked();
    }

    /**
     * Null until a manager is first constructed, so getInstance can return null.
     */
    private static WebelinxAdManager instance;

    Context context;
    AdManagerListener listener;
    NativeAd nativeAd;
    InterstitialAd interstitialAd;
    /**
     * Name of the interstitial on screen, handed back to the listener.
     */
    String interstitialName;

    public WebelinxAdManager(Context context) {

        this.context = context;
        instance = this;
        // The listener field is always null inside the constructor, so a load that completes here
        // synchronously is reported to no one; getNativeAd still returns that ad.
        loadNativeAd();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                if (listener != null)
                    listener.onInterstitialShow(interstitialName);
            }

            @Override
            public void onAdClosed() {
                if (listener != null)
                    listener.onInterstitialClose(interstitialName);
                // Without this reload, isLoaded stays false after the first show and showAd would
                // return false from then on.
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Forgets the listener if it is the given one, so that a closed screen is not held.
     */
    public void removeAdManagerListener(AdManagerListener listener) {
        if (this.listener == listener)
            this.listener = null;
    }

    public AdView getBanner(Context context) {

        // A new banner on every call, which the caller places; its click reaches whichever
        // listener is set when the click happens.
        AdView adView = new AdView(context);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                if (listener != null)
                    listener.onBannerClicked();
            }
        });
        adView.loadAd();
        return adView;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    private void loadNativeAd() {

        // Overwrites the field before loading, so getNativeAd returns the newest ad whether or not
        // it has loaded yet.
        nativeAd = new NativeAd(context);
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                if (listener != null)
                    listener.onNativeLoaded(ad);
            }

            @Override
            public void onAdClicked(NativeAd ad) {
                // A clicked ad is used up: the next one loads before the listener hears of it.
                loadNativeAd();
                if (listener != null)
                    listener.onNativeClicked();
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Shows the interstitial when one is loaded and returns true; else returns false.
     */
    public boolean showAd(String adName) {

        if (!interstitialAd.isLoaded())
            return false;
        // Set before show because the open and close callbacks report this name.
        interstitialName = adName;
        interstitialAd.show();
        return true;
    }
}
