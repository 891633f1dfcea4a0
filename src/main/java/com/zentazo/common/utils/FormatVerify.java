package com.zentazo.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Format checks of what the user types; null never passes.
 */
public class FormatVerify {
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,20}|[A-Za-z][A-Za-z .]{1,49}");
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern MAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    private static final Pattern ID = Pattern.compile("\\d{17}[0-9Xx]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * Mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean phoneVerify(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * Real name: 2 to 20 Chinese characters (with the middle dot of transcribed names), or a
     * name in Latin letters.
     */
    public static boolean nameVerify(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean numVeirify(String num) {
        return isNumberVerify(num);
    }

    /**
     * Digits only, at least one.
     */
    public static boolean isNumberVerify(String num) {
        return num != null && NUMBER.matcher(num).matches();
    }

    public static boolean mailVerify(String mail) {
        return mail != null && MAIL.matcher(mail).matches();
    }

    /**
     * 18-character resident ID number: a real birth date at positions 7 to 14 and the ISO 7064
     * MOD 11-2 check character last.
     */
    public static boolean idVerify(String id) {
        if (id == null || !ID.matcher(id).matches() || !isDate(id.substring(6, 14), "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }

    /**
     * A real date written yyyy-MM-dd.
     */
    public static boolean dataVerify(String date) {
        return date != null && date.matches("\\d{4}-\\d{2}-\\d{2}") && isDate(date, "yyyy-MM-dd");
    }

    private static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            format.parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
