package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad service's reward video (no ad network): nothing loads or rewards by itself.
 * Only a test marks a requested video loaded ({@link #finishLoading()}) or watched to its end
 * ({@link #finishWatching()}), which reaches the listener the app set.
 */
public final class RewardAd {
    private RewardAdListener listener;
    private boolean requested;
    private boolean loaded;
    private boolean showing;

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    /**
     * A load never fails here; onRewardedAdFailedToLoad is never called.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        requested = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            showing = true;
            listener.onRewardedAdOpened();
            listener.onRewardedAdStarted();
        }
    }

    /** Nothing plays outside {@link #show()}, so there is nothing to pause, resume or free. */
    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }

    /** The ad network's answer to a load: only a test calls it. */
    public void finishLoading() {
        if (requested) {
            requested = false;
            loaded = true;
            listener.onRewardedAdLoaded();
        }
    }

    /** The user watched the showing video to its end: only a test calls it. */
    public void finishWatching() {
        if (showing) {
            showing = false;
            listener.onUserEarnedReward(new RewardItem());
            listener.onRewardedAdClosed();
        }
    }
}
