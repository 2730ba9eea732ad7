package com.eldero.android.platform.utils;

import java.util.regex.Pattern;

/**
 * Text checks shared by the screens.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly 11 digits starting with 1, for example 13800000000.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /**
     * True when the text holds a character outside the basic plane or in the symbol blocks that
     * emoji use.
     */
    public static boolean containsEmoji(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            // Any character outside the basic plane counts, including rare CJK. 0x2600 to 0x27BF
            // covers the Miscellaneous Symbols and Dingbats blocks.
            if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF)) {
                return true;
            }
            // Surrogate pairs advance by two chars.
            i += Character.charCount(cp);
        }
        return false;
    }
}
