package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad service's interstitial (no ad network): a load waits in {@link #requested}
 * until a test calls {@link #finishLoading()}; {@link #show()} shows a loaded ad once.
 */
public final class InterstitialAd {
    /**
     * Nothing here draws an ad: show() only sets shown, and no callback fires.
     */
    public static final List<InterstitialAd> requested = new ArrayList<>();

    public final Delegate delegate = new Delegate();
    public String adUnitId;
    public boolean shown;
    private AdCallback callback;

    public static final class Delegate {
        private boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }
    }

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        requested.add(this);
    }

    public void setAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    /** The ad network's answer to a load: only a test calls it. */
    public void finishLoading() {
        requested.remove(this);
        delegate.loaded = true;
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    public void show() {
        if (delegate.loaded) {
            delegate.loaded = false;
            shown = true;
        }
    }
}
