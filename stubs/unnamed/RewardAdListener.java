package unnamed;

/**
 * Stand-in for the ad service's reward video listener.
 */
public interface RewardAdListener {
    void onRewardedAdLoaded();

    void onRewardedAdOpened();

    void onRewardedAdStarted();

    void onRewardedAdClosed();

    void onUserEarnedReward(RewardItem reward);

    void onRewardedAdLeftApplication();

    void onRewardedAdFailedToLoad(int errorCode);
}
