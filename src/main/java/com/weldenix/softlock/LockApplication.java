/*
 * Application subclass whose only logic is the premium check: isAdFree returns b(), and b()
 * returns AppUtils.isTrialActive for this application.
 */
package com.weldenix.softlock;

import android.app.Application;

import unnamed.AppUtils;

public class LockApplication extends Application {

    /**
     * Whether premium is unlocked: in this free package, while a reward-video trial runs.
     */
    public boolean b() {
        return AppUtils.isTrialActive(this);
    }

    public boolean isAdFree() {
        return b();
    }
}
