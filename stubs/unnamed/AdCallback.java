package unnamed;

/**
 * Stand-in for the ad service's ad listener: told when an ad has loaded.
 */
public abstract class AdCallback {
    public void onAdLoaded() {
    }
}
