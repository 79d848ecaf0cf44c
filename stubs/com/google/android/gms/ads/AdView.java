// Stand-in for AdMob's banner view: the ad service can't be had here, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad is served here, so the banner keeps showing nothing. */
    public void loadAd(AdRequest request) {
        // GONE, so the empty banner takes no layout space; AdMob's view stays shown and fills with
        // an ad.
        setVisibility(GONE);
    }
}
