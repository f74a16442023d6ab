package com.brisavo.oversea.utils.string;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StringUtilTest {

    /** The forgot-password dialog shows where the code went with the middle of the address hidden. */
    @Test
    public void maskingHidesOnlyTheMiddle() {
        assertEquals("b*****b@mail.com", StringUtil.formatEmail("bob@mail.com"));
        assertEquals("a*****@a.com", StringUtil.formatEmail("a@a.com"));
        assertEquals("", StringUtil.formatEmail(""));
        assertEquals("138****5678", StringUtil.formatPhone("13812345678"));
    }
}
