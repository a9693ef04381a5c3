/*
 * Checks that compareVersions compares dot-separated parts as numbers, so 10 beats 9. When all
 * shared parts match, the longer string is greater, by exactly 1.
 */
package com.nortanix.across.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionHelperTest {
    @Test
    public void compareVersionsComparesTokenByTokenThenLength() {
        assertTrue(VersionHelper.compareVersions("1.10.0", "1.9.9") > 0);
        assertTrue(VersionHelper.compareVersions("1.2", "1.3") < 0);
        assertEquals(0, VersionHelper.compareVersions("2.0.1", "2.0.1"));
        assertEquals(1, VersionHelper.compareVersions("1.2.0", "1.2"));
        assertEquals(-1, VersionHelper.compareVersions("1.2", "1.2.0"));
    }
}
