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
     * Masks the middle four digits of an 11-digit mobile: 13812345678 -> 138****5678. Anything
     * else is returned as it is.
     */
    public static String getStarMobile(String mobile) {
        if (mobile == null || mobile.length() != 11) {
            return mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * True when the text has no blank and no Chinese character.
     */
    public static boolean checkPwd(String text) {
        return text != null && !text.isEmpty() && !text.matches(".*[\\s\\u4e00-\\u9fa5].*");
    }

    /**
     * The text with its last word (after the last blank), such as a masked mobile, in blue.
     */
    public static SpannableString setTextColor(String text) {
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1E88E5")), text.lastIndexOf(' ') + 1,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
