package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.model.Book2;

import org.junit.Test;

public class StatusChecksTest {

    @Test
    public void courseKindFollowsPermissionsAndFallsBackToPaperType() {
        assertEquals(8, StatusChecks.resolveType(4, 3));
        assertEquals(11, StatusChecks.resolveType(11, 3));
        assertEquals(3, StatusChecks.resolveType(0, 3));
        // a course kind shows as type 1 and is stored back under its permission code
        assertEquals(1, StatusChecks.toDisplayType(8));
        assertEquals(5, StatusChecks.toDisplayType(5));
        assertEquals(4, StatusChecks.normalizeType(StatusChecks.resolveType(4, 3)));

        Book2 book = new Book2();
        book.permissions = 10;
        assertTrue(StatusChecks.isSpecialCourse(book));
        book.permissions = 12;
        assertFalse(StatusChecks.isSpecialCourse(book));
        assertTrue(StatusChecks.isAnyKindOfType(1, 11));
        assertFalse(StatusChecks.isAnyKindOfType(2, 11));
    }
}
