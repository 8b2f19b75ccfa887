package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: the AdChoices mark of a
 * native ad.
 */
public class AdChoicesView extends View {

    /**
     * Ignores the ad and the flag and draws nothing, whereas the SDK's view shows the ad's
     * AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
