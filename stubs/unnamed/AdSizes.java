package unnamed;

/**
 * Stand-in for the ad service's banner sizes: the full width and a height in dp.
 */
public enum AdSizes {
    FULL_WIDTH_BANNER(50);

    final int heightDp;

    AdSizes(int heightDp) {
        this.heightDp = heightDp;
    }
}
