/*
 * Checks the per-match price built from three filter flags and the two FilterConfig fees.
 */
package com.nortanix.across.helper;

import static org.junit.Assert.assertEquals;

import com.nortanix.across.models.FilterConfig;

import org.junit.Test;

public class PriceHelperTest {
    @Test
    public void chargesForOneGenderPlusExcludingBoth() {
        FilterConfig config = new FilterConfig();
        config.coin_specify_gender = 10;
        config.coin_exclude_both = 5;
        // Both first flags true costs 0 even with the third set. One of them alone costs 10, and
        // 15 (10 + 5) when the third is also true. A null config costs 0.
        assertEquals(0, PriceHelper.getPricePerMatch(true, true, true, config));
        assertEquals(10, PriceHelper.getPricePerMatch(false, true, false, config));
        assertEquals(15, PriceHelper.getPricePerMatch(true, false, true, config));
        assertEquals(0, PriceHelper.getPricePerMatch(true, false, true, null));
    }
}
