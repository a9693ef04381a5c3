/*
 * Handles app version checks: reads the installed version name from the package manager, compares
 * dotted version strings part by part, and opens the store listing for this app.
 */
package com.nortanix.across.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

public class VersionHelper {
    private static final String TAG = "VersionHelper";

    public static String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        // On lookup failure the error is logged and null returned, so callers must check before
        // comparing.
        try {
            info = manager.getPackageInfo(
                context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        return info.versionName;
    }

    /**
     * Positive when lhs is newer, negative when older, zero when equal; the size is the difference
     * of the first unequal parts, e.g. 1.5.0 vs 1.2.9 gives 3. Every part must be a plain integer
     * or parseInt throws NumberFormatException.
     */
    public static int compareVersions(@NonNull final String lhsVerStr, @NonNull final String rhsVerStr) {
        // lhs = left-hand side
        // rhs = right-hand side
        String[] lhsVers = lhsVerStr.split("\\.");
        String[] rhsVers = rhsVerStr.split("\\.");

        int lhsVer;
        int rhsVer;
        // result is based on difference of version string.
        int result = 0;

        // major.minor.patch...
        for (int i = 0; i < lhsVers.length; ++i) {
            lhsVer = Integer.parseInt(lhsVers[i]);
            // All shared parts matched and lhs has more of them, e.g. 1.2.3 vs 1.2 gives 1.
            if (i >= rhsVers.length) {
                result = 1;
                break;
            }

            rhsVer = Integer.parseInt(rhsVers[i]);
            result = lhsVer - rhsVer;

            if (result != 0) break;
        }
        // need to compare length of version tokens
        // ex) 1.2.3 vs 1.2
        if (result == 0 && rhsVers.length > lhsVers.length) {
            result = -1;
        }

        return result;
    }

    public static void openMarket(@NonNull final Context context) {
        Uri uri = Uri.parse("market://details?id=com.nortanix.across");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
