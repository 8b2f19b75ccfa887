package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK, which is not served here: the view of a native
 * ad's media. No media is served, so it stays empty.
 */
public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty, whereas the SDK's MediaView shows the ad's image or video.
     */
    public void setNativeAd(NativeAd ad) {
    }
}
