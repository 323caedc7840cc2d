/*
 * Dialog button handler for rating now: it logs the analytics event, opens the store page for this
 * app's own package and then sets the "rated" preference to true once the page has been launched.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.weldenix.softlock.free.R;

public final class RateNowListener implements DialogInterface.OnClickListener {
    final Activity activity;

    public RateNowListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AnalyticsHelper.getInstance(activity).logEvent(activity.getString(R.string.ga_ec_rate_app),
                activity.getString(R.string.ga_ea_rate_now_alert), "");
        AppUtils.openMarketPage(activity, activity.getPackageName());
        AppUtils.putBoolPref(activity, "rated", true);
    }
}
