/*
 * Whole-string regex checks for passwords, user names and digit codes, plus an ID number check
 * that adds a weighted checksum. Every check returns false for null.
 */
package com.q1.sdk.utils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class MatcherUtils {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private static boolean matches(String regex, String text) {
        return text != null && Pattern.matches(regex, text);
    }

    /**
     * Accepts 6 to 16 letters, digits or underscores.
     */
    public static boolean matchPass(String password) {
        return matches("^\\w{6,16}$", password);
    }

    /**
     * Accepts 4 to 20 characters in all, and the first must be a letter or digit.
     */
    public static boolean matchUserName(String userName) {
        return matches("^[A-Za-z0-9][A-Za-z0-9_]{3,19}$", userName);
    }

    public static boolean isNumber4(String text) {
        return matches("^\\d{4}$", text);
    }

    public static boolean isNumber11(String text) {
        return matches("^1\\d{10}$", text);
    }

    /**
     * Each of the first 17 digits is multiplied by its weight, and the sum mod 11 picks the
     * expected last character. Seventeen zeros give a sum of 0, so only a final 1 passes. A
     * lowercase x counts as X.
     */
    public static boolean isIDNumber(String idNumber) {
        if (!matches("^\\d{17}[\\dXx]$", idNumber)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
