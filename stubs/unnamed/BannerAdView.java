package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner view (no ad network): an empty strip of the banner's size that
 * keeps what it was asked to show; nothing loads into it.
 */
public final class BannerAdView extends View {
    public String adUnitId;
    public AdSizes adSize;
    public AdRequest request;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSizes adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = adSize == null ? 0 : Math.round(adSize.heightDp * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
