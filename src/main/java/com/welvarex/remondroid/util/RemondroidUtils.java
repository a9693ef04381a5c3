package com.welvarex.remondroid.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.WelvarexErrorCode;
import com.welvarex.remondroid.WelvarexException;

/**
 * Small helpers shared by the library.
 */
public class RemondroidUtils {
    private static final String TAG = "RemondroidUtils";

    /**
     * The SIM's country code when there is one, else the country of the current locale. Needs no
     * permission.
     */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = (tm != null) ? tm.getSimCountryIso() : null;
        if (country == null || country.isEmpty()) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        return country;
    }

    /**
     * Logs the failure and reports it to the context's observer as a WelvarexException.
     */
    public static void error(WelvarexContext ctx, Throwable t, WelvarexErrorCode code, String msg) {
        Logger.e(TAG, msg + ": " + t);
        ctx.getObserver().onError(new WelvarexException(t, code, msg));
    }
}
