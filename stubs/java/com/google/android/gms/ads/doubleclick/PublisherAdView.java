// Stand-in for Google Play services (ads): replaces the publisher banner view of the ads library, which
// is not available here. It fetches no ad: loadAd() shows a plain grey placeholder box with the text
// "Publicidad" and then tells its AdListener that the ad loaded.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

/**
 * A banner slot usable from a layout (Context, AttributeSet) or from code (Context).
 * The listener's onAdLoaded() is posted to the main looper, so it runs after the caller's
 * current work (e.g. after the view is added to its container, or even before the view is attached).
 */
public class PublisherAdView extends FrameLayout {

    private static final String PLACEHOLDER_TEXT = "Publicidad";
    private static final int DEFAULT_HEIGHT_DP = 50;

    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;
    private AdListener adListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PublisherAdView(Context context) {
        super(context);
    }

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes == null ? new AdSize[0] : adSizes.clone();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Shows the placeholder (replacing any earlier one) and posts onAdLoaded() to the listener. */
    public void loadAd(PublisherAdRequest request) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText(PLACEHOLDER_TEXT);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, dp(placeholderHeightDp())));

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    private int placeholderHeightDp() {
        if (adSizes.length > 0 && adSizes[0] != null && adSizes[0].getHeight() > 0) {
            return adSizes[0].getHeight();
        }
        return DEFAULT_HEIGHT_DP;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
