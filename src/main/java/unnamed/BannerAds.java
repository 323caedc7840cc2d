/*
 * Shows ads only when the app is not ad-free. showBanner puts one full-width banner into the
 * activity's ad container, and showInterstitial loads an interstitial that shows itself once it
 * has loaded. Both methods first ask shouldShowAds, which reads the ad-free flag from the
 * LockApplication.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.weldenix.softlock.LockApplication;
import com.weldenix.softlock.free.R;

public final class BannerAds {
    public static void showBanner(Activity activity, String adUnitId) {
        if (!shouldShowAds(activity)) return;
        ViewGroup adHolder = activity.findViewById(R.id.adContainer);
        // Only an empty container gets a banner, so calling this again does not add a second
        // banner. A layout without the container gets no ad.
        if (adHolder != null && adHolder.getChildCount() == 0) {
            BannerAdView bottomAd = new BannerAdView(activity);
            bottomAd.setAdUnitId(adUnitId);
            bottomAd.setAdSize(AdSizes.FULL_WIDTH_BANNER);
            AdRequest build = new AdRequest.AdRequestBuilder().build();
            bottomAd.loadAd(build);
            adHolder.addView(bottomAd, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public static boolean shouldShowAds(Activity activity) {
        // The application is cast without a check, so the activity's application object must be a
        // LockApplication.
        return !((LockApplication) activity.getApplication()).isAdFree();
    }

    public static void showInterstitial(Activity activity, final String adUnitId) {
        if (!shouldShowAds(activity)) return;
        if (activity == null) return;
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(adUnitId);
        AdRequest adRequest2 = new AdRequest.AdRequestBuilder().build();
        interstitial.loadAd(adRequest2);
        interstitial.setAdCallback(new AdCallback() {
            @Override
            public final void onAdLoaded() {
                // The ad is shown from the load callback, and only if the delegate reports it
                // loaded, so it never shows before it is ready.
                if(interstitial.delegate.isLoaded()) {
                    interstitial.show();
                }
            }
        });
    }
}
