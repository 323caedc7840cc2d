package unnamed;

/**
 * Stand-in for the ad service's reward: what a watched video earns.
 */
public final class RewardItem {
}
