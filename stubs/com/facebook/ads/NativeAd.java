package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: a native ad. No ad
 * network is reached, so an ad fills only while a test or a run sets fills, with the title and
 * call to action set beside it.
 */
public class NativeAd implements View.OnClickListener {

    public static boolean fills;
    public static String title;
    public static String callToAction;

    private AdListener adListener;
    private boolean loaded;
    private String adTitle;
    private String adCallToAction;

    public NativeAd(Context context) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // With fills off, the load ends with no callback, whereas the SDK reports a failed load
        // through onError.
        if (!fills)
            return;
        adTitle = title;
        adCallToAction = callToAction;
        loaded = true;
        if (adListener != null)
            adListener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    /**
     * A click on any of the clickable views is reported to the ad's listener.
     */
    public void registerViewForInteraction(View container, List<View> clickableViews) {
        for (View view : clickableViews)
            view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (adListener != null)
            adListener.onAdClicked(this);
    }
}
