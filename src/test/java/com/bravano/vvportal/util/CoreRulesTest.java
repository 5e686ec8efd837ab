package com.bravano.vvportal.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravano.vvportal.util2.HashHelper;
import com.bravano.vvportal.util2.PhoneValidator;

import org.junit.Test;

public class CoreRulesTest {

    @Test
    public void phoneNumbersAreDigitsWithAnOptionalPlus() {
        assertTrue(PhoneValidator.isValidPhone("13800138000"));
        assertTrue(PhoneValidator.isValidPhone("+8613800138000"));
        assertFalse(PhoneValidator.isValidPhone("138-0013"));
        assertFalse(PhoneValidator.isValidPhone("  "));
        assertFalse(PhoneValidator.isValidPhone(null));
    }

    /** Downloaded font files are checked against the server's MD5 (util/FontFileHelper): lower-case hex. */
    @Test
    public void digestsAreLowerHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashHelper.textMd5("abc"));
    }
}
