package com.nortanix.across.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the foreground: true while at least one of its activities is
 * started.
 */
public class ForegroundChecker {
    private static int startedActivities;

    public static void init(Application application) {
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) { startedActivities++; }

            @Override
            public void onActivityStopped(Activity activity) { startedActivities--; }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            @Override
            public void onActivityResumed(Activity activity) { }

            @Override
            public void onActivityPaused(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /**
     * Lifecycle callbacks run on the main thread; other threads may read a moment-old value.
     */
    public static boolean isForeground() {
        return startedActivities > 0;
    }
}
