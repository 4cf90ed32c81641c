// Stand-in for the Google Mobile Ads SDK's AdView: ad services are not rebuilt here; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Does nothing; safe to call from any thread. */
    public void loadAd(AdRequest request) {
    }
}
