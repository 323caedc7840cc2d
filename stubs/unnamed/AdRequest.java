package unnamed;

/**
 * Stand-in for the ad service's request (no ad network): carries nothing but its own identity.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
