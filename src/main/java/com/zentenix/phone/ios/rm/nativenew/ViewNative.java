/*
 * Frame that loads one native ad as soon as it is built. When the ad arrives, the frame fills the
 * layout_ads_other template with the ad's texts and shows itself.
 */
package com.zentenix.phone.ios.rm.nativenew;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zentenix.phone.ios.R;

/**
 * Native ad block of the main screen. It stays gone until an ad arrives, so a failed load leaves
 * no gap.
 */
public class ViewNative extends FrameLayout {
    public ViewNative(Context context) {
        super(context);
        setVisibility(GONE);
        // Loading starts in the constructor, so every new view makes its own request. A failure is
        // not reported, and the view simply stays hidden.
        new AdLoader.Builder(context, context.getString(R.string.ads_app))
                .forNativeAd(this::showAds)
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void showAds(NativeAd nativeAd) {
        // With attachToRoot false the inflated view itself is returned, so it can be cast and
        // filled before addView.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.layout_ads_other, this, false);
        TextView tvHeadline = adView.findViewById(R.id.ad_headline);
        TextView tvBody = adView.findViewById(R.id.ad_body);
        TextView tvAction = adView.findViewById(R.id.ad_call_to_action);
        tvHeadline.setText(nativeAd.getHeadline());
        tvBody.setText(nativeAd.getBody());
        tvAction.setText(nativeAd.getCallToAction());
        // The views are registered first so the SDK can track taps on them; setNativeAd comes
        // after, so it sees every registered view.
        adView.setHeadlineView(tvHeadline);
        adView.setBodyView(tvBody);
        adView.setCallToActionView(tvAction);
        adView.setNativeAd(nativeAd);
        addView(adView);
        setVisibility(VISIBLE);
    }
}
