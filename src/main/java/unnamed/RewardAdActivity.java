/*
 * Adds a rewarded video ad to the activity. loadRewardAd gets the ad from a provider once,
 * attaches the listener and requests an ad, but only when ads are enabled. showRewardPopup asks
 * the user to watch the ad. The listener logs analytics and loads the ad again after it closes,
 * after it fails and after a reward. A reward writes a trial start preference, sends a local
 * "premiumChanged" broadcast and schedules trial expiry. The pause, resume and destroy callbacks
 * pass through to the ad once it exists.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.weldenix.softlock.free.R;

import java.util.Calendar;
import java.util.Locale;

public class RewardAdActivity extends DeviceAdminActivity {
    /**
     * Stays null until loadRewardAd runs while ads are enabled, so every user of it checks for
     * null first.
     */
    RewardAd rewardAd;

    /**
     * Shared by the single ad instance, which gets it in loadRewardAd when the ad is first
     * created.
     */
    private RewardAdListener rewardListener = new RewardAdListener() {
        @Override
        public void onRewardedAdLoaded() {
        }

        @Override
        public void onRewardedAdOpened() {
        }

        @Override
        public void onRewardedAdStarted() {
            AnalyticsHelper.getInstance(getApplicationContext())
                    .logEvent(
                            getString(R.string.ga_ec_reward_ad),
                            getString(R.string.ga_ea_reward_ad_play),
                            getString(R.string.ga_el_reward_ad_play_start)
                    );
        }

        @Override
        public void onRewardedAdClosed() {
            // Loads the next ad right after this one closes, so a later popup can find it already
            // loaded.
            loadRewardAd();
        }

        @Override
        public void onUserEarnedReward(RewardItem reward) {
            Context ctx = getApplicationContext();
            AnalyticsHelper.getInstance(ctx)
                    .logEvent(
                            ctx.getString(R.string.ga_ec_reward_ad),
                            ctx.getString(R.string.ga_ea_reward_ad_play),
                            getString(R.string.ga_el_reward_ad_rewarded)
                    );
            // Stores twice the current epoch milliseconds as a decimal string; a clock of 1000 ms
            // would be saved as "2000".
            AppUtils.putStringPref(ctx,
                    "trialStart",
                    Calendar.getInstance(Locale.getDefault()).getTimeInMillis() * 2L + "");
            // Announces the change through the app's local broadcast helper, so only receivers
            // registered with that helper get it.
            Intent intent = new Intent("premiumChanged");
            intent.putExtra("", "");
            LocalBroadcastHelper.getInstance(ctx).sendBroadcast(intent);
            // Scheduled after the new trial start is saved, so the schedule works from the updated
            // preference.
            AppUtils.scheduleTrialExpiry(ctx);

            loadRewardAd();
        }

        @Override
        public void onRewardedAdLeftApplication() {
        }

        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            Context ctx = getApplicationContext();
            AnalyticsHelper.getInstance(ctx)
                    .logEvent(
                            ctx.getString(R.string.ga_ec_reward_ad),
                            ctx.getString(R.string.ga_ea_reward_ad_play),
                            getString(R.string.ga_el_reward_ad_play_failed) + " code: " + errorCode
                    );
            // Starts a new load right away after each failure, with no delay or retry limit in
            // this code.
            loadRewardAd();
        }
    };

    public final void showRewardPopup() {
        AppUtils.showConfirmDialog(this,
                getString(R.string.reward_ad_popup_title),
                getString(R.string.reward_ad_popup_message),
                getString(R.string.watch_now),
                getString(R.string.later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsHelper.getInstance(getApplicationContext())
                                .logEvent(
                                        getString(R.string.ga_ec_reward_ad),
                                        getString(R.string.ga_ea_reward_ad_popup),
                                        getString(R.string.ga_el_reward_ad_popup_watch_now)
                                );
                        // The ad may not exist (ads disabled) or may still be loading; either case
                        // shows a toast and logs a not-ready event instead of playing.
                        if (rewardAd != null && rewardAd.isLoaded()) {
                            rewardAd.show();
                        } else {
                            Toast.makeText(getBaseContext(), "Video is not ready. Try again.", Toast.LENGTH_LONG).show();
                            AnalyticsHelper.getInstance(getApplicationContext())
                                    .logEvent(
                                            getString(R.string.ga_ec_reward_ad),
                                            getString(R.string.ga_ea_reward_ad_play),
                                            getString(R.string.ga_el_reward_ad_not_ready)
                                    );
                        }

                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsHelper.getInstance(getApplicationContext())
                                .logEvent(
                                        getString(R.string.ga_ec_reward_ad),
                                        getString(R.string.ga_ea_reward_ad_popup),
                                        getString(R.string.ga_el_reward_ad_popup_later)
                                );
                    }
                },
                true);
    }

    public final void loadRewardAd() {
        // When ads are off, nothing is created or requested, and rewardAd stays as it was.
        if (BannerAds.shouldShowAds(this)) {
            // Creates the ad only once, so the listener is attached a single time and each later
            // call just requests a new ad.
            if (rewardAd == null) {
                rewardAd = RewardAdProvider.getInstance().getRewardAd(this);
                rewardAd.setListener(rewardListener);
            }
            AdRequest adRequest = new AdRequest.AdRequestBuilder()
                    .build();
            rewardAd.loadAd(getString(R.string.reward_ad_unit_id), adRequest);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rewardAd != null) {
            rewardAd.destroy(this);
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        if (rewardAd != null) {
            rewardAd.pause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rewardAd != null) {
            rewardAd.resume(this);
        }
    }
}
