package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad service's entry point to reward videos.
 */
public final class RewardAdProvider {
    private static final RewardAdProvider INSTANCE = new RewardAdProvider();

    public static RewardAdProvider getInstance() {
        return INSTANCE;
    }

    public RewardAd getRewardAd(Context context) {
        return new RewardAd();
    }
}
