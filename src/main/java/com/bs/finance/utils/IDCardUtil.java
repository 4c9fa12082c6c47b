package com.bs.finance.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks a mainland China resident ID number.
 */
public class IDCardUtil {

    /** Weights of the first 17 digits of an 18-digit number (GB 11643, ISO 7064 MOD 11-2). */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check character for each remainder 0..10 of the weighted sum modulo 11. */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for an 18-digit number (the last character may be X or x) whose birth date is a real
     * date not in the future and whose check character matches, or for an old 15-digit number
     * (all digits, birth date yyMMdd read as 19yy) with a real birth date. Anything else is false.
     */
    public static boolean validateCard(String idCard) {
        if (idCard.length() == 18) {
            return validateCard18(idCard);
        } else if (idCard.length() == 15) {
            return validateCard15(idCard);
        }
        return false;
    }

    private static boolean validateCard18(String card) {
        String first17 = card.substring(0, 17);
        if (!isDigits(first17)) {
            return false;
        }
        if (!isBirthday(card.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * WEIGHTS[i];
        }
        char check = Character.toUpperCase(card.charAt(17));
        return CHECK_CODES[sum % 11] == check;
    }

    private static boolean validateCard15(String card) {
        if (!isDigits(card)) {
            return false;
        }
        return isBirthday("19" + card.substring(6, 12));
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * yyyyMMdd that names a real day, from 1900 on and not after today.
     */
    private static boolean isBirthday(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
