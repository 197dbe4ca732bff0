package com.fenletix.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EmailCheckerTest {

    @Test
    public void suggestsTheNearestKnownDomainOrTopLevelDomain() {
        assertEquals("ann@gmail.com", EmailChecker.suggest("ann@gmial.com"));
        assertEquals("ann@shop.com", EmailChecker.suggest("ann@shop.cmo"));
        assertNull(EmailChecker.suggest("ann@gmail.com"));
        assertNull(EmailChecker.suggest("no-at-sign"));
    }
}
