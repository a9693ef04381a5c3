/*
 * Computes the coin cost of one match: zero without a config or with both genders chosen,
 * otherwise the specify-gender cost, plus the exclude-both cost when that flag is set.
 */
package com.nortanix.across.helper;

import com.nortanix.across.models.FilterConfig;

public class PriceHelper {
    public static long getPricePerMatch(boolean femaleEnabled, boolean maleEnabled, boolean noBothEnabled, FilterConfig config) {
        if (config == null) return 0;

        // will choose anything
        if (femaleEnabled && maleEnabled) {
            return 0;
        }

        // specify gender
        long res = config.realmGet$coin_specify_gender();

        // exclude both
        if (noBothEnabled) {
            res += config.realmGet$coin_exclude_both();
        }

        return res;
    }
}
