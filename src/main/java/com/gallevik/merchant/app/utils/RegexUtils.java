package com.gallevik.merchant.app.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileExact(CharSequence input) {
        return input != null && MOBILE.matcher(input).matches();
    }

    /**
     * Masks the middle four digits: "13812345678" gives "138****5678".
     */
    public static String phoneNumPrivacy(String phone) {
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
