package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a banner. No ad network is
 * reached, so it shows nothing; a click on it is reported to its listener until it is destroyed.
 */
public class AdView extends View implements View.OnClickListener {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Takes no request and loads nothing, whereas the SDK's loadAd(AdRequest) fetches a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
        adListener = null;
    }

    @Override
    public void onClick(View view) {
        if (adListener != null)
            adListener.onAdClicked();
    }
}
