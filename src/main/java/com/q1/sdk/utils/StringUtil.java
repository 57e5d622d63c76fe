/*
 * Masks phone numbers, checks the characters of a password and colors the last word of a text.
 */
package com.q1.sdk.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text helpers.
 */
public class StringUtil {
    /**
     * Only 11-character text is masked, so 12345678901 becomes 123****8901. Null and other lengths
     * come back unchanged.
     */
    public static String getStarMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * Rejects null, empty text, and text with any whitespace or common CJK ideograph.
     */
    public static boolean checkPwd(String text) {
        return text != null && !text.isEmpty() && !text.matches(".*[\\s\\u4e00-\\u9fa5].*");
    }

    /**
     * Colors from after the last space to the end, so in "Read the Agreement" only "Agreement" is
     * colored. With no space, the whole text is colored.
     */
    public static SpannableString setTextColor(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), text.lastIndexOf(' ') + 1,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
