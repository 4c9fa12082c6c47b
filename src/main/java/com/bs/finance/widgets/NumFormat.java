package com.bs.finance.widgets;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 数字显示：小数位、千位分隔、万元、占位值（-1、-999 表示无数据）
 */
public class NumFormat {

    private static final String NO_VALUE = "--";

    /**
     * The value without trailing zeros followed by the unit, e.g. "180.00" and "天" give
     * "180天". Empty or non-numeric text gives "--".
     */
    public static String format(String value, String unit) {
        BigDecimal num = toDecimal(value);
        if (num == null) {
            return NO_VALUE;
        }
        return plain(num) + unit;
    }

    /**
     * The value rounded half up to two decimals followed by the unit, e.g. "3.456" and "%"
     * give "3.46%". Empty or non-numeric text gives "--".
     */
    public static String formatDouble2(String value, String unit) {
        return scale(value, 2, unit);
    }

    /**
     * As formatDouble2 with four decimals.
     */
    public static String formatDouble4(String value, String unit) {
        return scale(value, 4, unit);
    }

    /**
     * As formatDouble2.
     */
    public static String formatNum2(String value, String unit) {
        return scale(value, 2, unit);
    }

    /**
     * As formatDouble4.
     */
    public static String formatNum4(String value, String unit) {
        return scale(value, 4, unit);
    }

    /**
     * An amount in 万 from ten thousand up, else in 元, e.g. "50000" gives "5万" and "1000"
     * gives "1000元". Empty or non-numeric text gives "--".
     */
    public static String formatNumForWan(String value) {
        BigDecimal num = toDecimal(value);
        if (num == null) {
            return NO_VALUE;
        }
        BigDecimal wan = new BigDecimal(10000);
        if (num.abs().compareTo(wan) >= 0) {
            return plain(num.divide(wan)) + "万";
        }
        return plain(num) + "元";
    }

    /**
     * True when the text is the placeholder -1.
     */
    public static boolean isValue_1(String value) {
        return isValue(value, -1);
    }

    /**
     * True when the text is the placeholder -999.
     */
    public static boolean isValue_999(String value) {
        return isValue(value, -999);
    }

    /**
     * Thousands separators and two decimals, e.g. 12345.6 gives "12,345.60".
     */
    public static String qianweifenge(double value) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Rounded from the decimal text of the double, so 0.675 gives "0.68".
        return df.format(BigDecimal.valueOf(value));
    }

    /**
     * Thousands separators and at most two decimals, none when the value is whole, e.g.
     * 12345.6 gives "12,345.6" and 12345 gives "12,345".
     */
    public static String qianweifengeNo(double value) {
        DecimalFormat df = new DecimalFormat("#,##0.##");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(BigDecimal.valueOf(value));
    }

    /**
     * a - b to two decimals, counted in decimals so that no binary rounding shows.
     */
    public static String sub(double a, double b) {
        BigDecimal result = BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b));
        return result.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String scale(String value, int decimals, String unit) {
        BigDecimal num = toDecimal(value);
        if (num == null) {
            return NO_VALUE;
        }
        return num.setScale(decimals, RoundingMode.HALF_UP).toPlainString() + unit;
    }

    private static boolean isValue(String value, int placeholder) {
        BigDecimal num = toDecimal(value);
        return num != null && num.compareTo(new BigDecimal(placeholder)) == 0;
    }

    private static String plain(BigDecimal num) {
        if (num.signum() == 0) {
            return "0";
        }
        return num.stripTrailingZeros().toPlainString();
    }

    private static BigDecimal toDecimal(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
