/*
 * Checks the packed version format: one byte each for up to four dot-separated parts, with the
 * fourth printed only when it is non-zero.
 */
package net.syralia.fw.application;

import static org.junit.Assert.*;

import org.junit.Test;

public class VersionHelperTest
{
    @Test
    public void formatsMajorMinorMicroAndPointOnlyWhenSet()
    {
        assertEquals("2.1.3", VersionHelper.formatVersion(0x02010300));
        assertEquals("2.1.3.4", VersionHelper.formatVersion(new Integer(0x02010304)));
    }

    @Test
    public void parsesUpToFourPartsOneByteEach()
    {
        assertEquals(0x02010300, VersionHelper.parseVersion("2.1.3"));
        assertEquals(0x02010000, VersionHelper.parseVersion("2.1"));
        // 256 does not fit in a byte, and the expected result drops that part to zero; parts past
        // the fourth are ignored.
        assertEquals(0x02000000, VersionHelper.parseVersion("2.256"));
        assertEquals(0x01020304, VersionHelper.parseVersion("1.2.3.4.5"));
        assertEquals(0x01010000, VersionHelper.parseVersion(VersionHelper.formatVersion(0x01010000)));
    }

    @Test(expected = NumberFormatException.class)
    public void refusesANonNumericPart()
    {
        VersionHelper.parseVersion("1.x");
    }
}
