package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner view (no ad network): an empty strip of the banner's size;
 * nothing loads into it.
 */
public final class BannerAdView extends View {
    private AdSizes adSize;

    public BannerAdView(Context context) {
        super(context);
    }

    /**
     * The unit id is dropped here, where the real banner view keeps it for its requests.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSizes adSize) {
        this.adSize = adSize;
    }

    /** With no ad network, nothing answers the request. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
