/*
 * Checks that a string is an optional plus sign followed by one or more digits.
 */
package com.bravano.vvportal.util2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    /**
     * Check the phone number validation.
     *
     * @param phone 电话号码
     * @return <code>true</code>:valid, <code>false</code>:invalid.
     */
    public static boolean isValidPhone(String phone) {
        // matches() must fit the whole string: "+8613800000000" passes, "138-0000" and "+" fail.
        return matchesRegex("^\\+{0,1}[0-9]\\d*", phone);
    }

    private static boolean matchesRegex(String regex, String checkValue) {
        // Null or blank input returns false.
        if (checkValue == null || checkValue.trim().equals("")) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(checkValue);
        return matcher.matches();
    }
}
