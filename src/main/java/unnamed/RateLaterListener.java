/*
 * Dialog button handler for postponing a rating: it only logs a rate-later analytics event with an
 * empty label and changes no preference.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.weldenix.softlock.free.R;

public final class RateLaterListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public RateLaterListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.getInstance(activity).logEvent(activity.getString(R.string.ga_ec_rate_app),
                activity.getString(R.string.ga_ea_rate_later_alert), "");
    }
}
