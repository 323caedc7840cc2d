/*
 * On each broadcast it calls AppUtils.scheduleTrialExpiry, then sends a local "premiumChanged"
 * broadcast; MainActivity listens for that broadcast to redraw its premium status.
 */
package com.weldenix.softlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppUtils;
import unnamed.LocalBroadcastHelper;

/**
 * Ends the reward-video trial when its alarm goes off.
 */
public class RTimeOutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.scheduleTrialExpiry(context);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("premiumChanged"));
    }
}
