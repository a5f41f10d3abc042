/*
 * Checks that VersionController.compareVersions returns true only when the first version is
 * strictly newer than the second. The cases include versions with different segment counts, such
 * as "1" against "1.1" and "1.1.1" against "1.1".
 */
package com.caltevan.cbn.test;

import junit.framework.TestCase;

import com.caltevan.cbn.controllers.VersionController;

/**
 * 检查版本测试
 * 
 */
public class VersionControllerTest extends TestCase {
    public void test() throws Exception {
        assertEquals("Fail comparing 1.0 vs 1.1", VersionController.compareVersions("1.0", "1.1"), false);
        // Equal versions give false, so the comparison is strict.
        assertEquals("Fail comparing 1.1 vs 1.1", VersionController.compareVersions("1.1", "1.1"), false);
        // A shorter version that matches the longer one's prefix counts as older.
        assertEquals("Fail comparing 1 vs 1.1", VersionController.compareVersions("1", "1.1"), false);
        assertEquals("Fail comparing 1.1.1 vs 1.1", VersionController.compareVersions("1.1.1", "1.1"), true);
        assertEquals("Fail comparing 1.2 vs 1.1", VersionController.compareVersions("1.2", "1.1"), true);
        assertEquals("Fail comparing 2.1 vs 1.1", VersionController.compareVersions("2.1", "1.1"), true);
        // A higher major number wins even with fewer segments.
        assertEquals("Fail comparing 2 vs 1.1", VersionController.compareVersions("2", "1.1"), true);
    }
}
