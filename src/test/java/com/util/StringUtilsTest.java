package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class StringUtilsTest {

    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void blankCountsAsEmpty() {
        assertTrue(StringUtils.isNotEmpty(" a "));
        assertFalse(StringUtils.isNotEmpty("  "));
        assertTrue(StringUtils.isNullOrEmpty(null));
        assertFalse(StringUtils.isNullOrEmpty("a"));
        assertTrue(StringUtils.isgetIntentNotNull(""));
        assertFalse(StringUtils.isgetIntentNotNull(null));
    }

    @Test
    public void decimalsAreRoundedInTheDefaultLocale() {
        Locale.setDefault(Locale.US);
        assertEquals("3.14", StringUtils.returnValue2AfterPoint("3.14159"));
        assertEquals("2.0", StringUtils.returnValue1AfterPoint("1.96"));
        Locale.setDefault(Locale.GERMANY);
        assertEquals("3,14", StringUtils.returnValue2AfterPoint("3.14159"));
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumbersThrow() {
        StringUtils.returnValue2AfterPoint("abc");
    }
}
