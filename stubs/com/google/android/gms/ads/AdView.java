// Stand-in for the Google Mobile Ads SDK's AdView: ad services are not rebuilt here; no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads nothing; like the real view, it must be called on the main thread. */
    public void loadAd(AdRequest request) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("loadAd must be called on the main UI thread.");
        }
    }
}
