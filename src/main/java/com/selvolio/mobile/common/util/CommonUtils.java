/*
 * Static helpers for the app: stream copying, price colour choice, dp/px conversion, amount and
 * number formatting with Chinese magnitude units, percent escaping, min/max over an array slice,
 * blank checks and main-thread helpers. Resources are fetched once from the application instance
 * when the class loads, so that instance must exist first. The copy overloads all end in the two
 * copyLarge loops. numberToStringWithUnit(String,int) goes through numberToStringWithoutUnit to
 * the three-argument numberToStringWithUnit.
 */
package com.selvolio.mobile.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.selvolio.mobile.Constants;
import com.selvolio.mobile.WfatcApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class CommonUtils {

    /**
     * Number of chars or bytes read per pass by both copyLarge methods.
     */
    private final static int DEFAULT_BUFFER_SIZE = 1024 * 4;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.CHINA);

    public static final DecimalFormat DECIMALFORMAT_0 = new DecimalFormat("#0");// 整数
    public static final DecimalFormat DECIMALFORMAT_1 = new DecimalFormat(
            "#0.0");// 到小数点后1位
    public static final DecimalFormat DECIMALFORMAT_2 = new DecimalFormat(
            "#0.00");// 到小数点后2位
    public static final DecimalFormat DECIMALFORMAT_3 = new DecimalFormat(
            "#0.000");// 到小数点后3位

    /**
     * Decodes the whole stream into a String; a null encoding uses the platform default charset.
     * The stream is not closed here, so the caller still owns it.
     */
    public static String toString(InputStream inputStream,
            String encoding) throws IOException {
        StringWriter sw = new StringWriter();
        copy(inputStream, sw, encoding);
        return sw.toString();
    }

    public static void copy(InputStream is, Writer writer,
            String encoding) throws IOException {
        if (encoding == null) {
            copy(is, writer);
        } else {
            InputStreamReader input = new InputStreamReader(is, encoding);
            copy(input, writer);
        }
    }

    public static void copy(InputStream inputStream, Writer writer)
            throws IOException {
        InputStreamReader input = new InputStreamReader(inputStream);
        copy(input, writer);
    }

    /**
     * Returns the number of chars copied, or -1 when the long total exceeds Integer.MAX_VALUE; the
     * copy itself still completes.
     */
    public static int copy(Reader input, Writer output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static int copy(InputStream input, OutputStream output)
            throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(Reader input, Writer output)
            throws IOException {
        int EOF = -1;
        char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        // read returns -1 only at end of input, and each pass writes exactly the n chars just
        // filled.
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        int EOF = -1;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (EOF != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Equal prices give the flat colour and a higher f gives the rise colour. Any other case gives
     * the fall colour, including NaN, since every comparison with NaN is false.
     */
    public static int getColor(float f, float qs) {
        if (f == qs) {
            return Constants.COLOR_QUOTE_DRAW;
        } else if (f > qs) {
            return Constants.COLOR_QUOTE_RISE;
        } else {
            return Constants.COLOR_QUOTE_FALL;
        }
    }

    /**
     * Set by the static initializer; getDimension and the context-free dip2px/px2dip overloads
     * depend on it.
     */
    static Resources res = null;

    static {
        res = WfatcApplication.getInstance().getResources();
    }

    public static float getDimension(int demenId) {
        return res.getDimension(demenId);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest: at density 2.0, 10.3dp
     * gives 20.6 + 0.5 = 21.1, so 21 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(float dpValue) {
        final float scale = res.getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = res.getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    private static final DecimalFormat persentDecimalFormat = new DecimalFormat(
            "0.00");

    public static DecimalFormat getPersentDecimalFormat() {
        return persentDecimalFormat;
    }

    /**
     * The value is not multiplied by 100, so 3.5 becomes "3.50%".
     */
    public static String formatPrecent(double val) {
        return persentDecimalFormat.format(val) + "%";
    }

    /**
     * A positive unit scales val first. Values above 100,000,000 get 亿 with two decimals, values
     * above 100,000 get 万 with none, and anything else is a whole number. 123456 / 10000 = 12.3456
     * rounds half-up to "12万".
     */
    public static String amountToString(double val, long unit) {
        if (unit > 0) {
            val = val * unit;
        }
        if (val == 0.0) {
            return "0";
        } else if (val > 100000000.0) {
            return getFormatMoney(val, 2, 100000000.0) + "亿";
        } else if (val > 100000.0) {
            return getFormatMoney(val, 0, 10000.0) + "万";
        } else {
            return getFormatMoney(val, 0, 1.0);
        }
    }

    /**
     * Same tiers as amountToString except that 万 keeps two decimals, so 123456 gives "12.35万".
     */
    public static String amountToStringExt(double val, long unit) {
        if (unit > 0) {
            val = val * unit;
        }
        if (val == 0.0) {
            return "0";
        } else if (val > 100000000.0) {
            return getFormatMoney(val, 2, 100000000.0) + "亿";
        } else if (val > 100000.0) {
            return getFormatMoney(val, 2, 10000.0) + "万";
        } else {
            return getFormatMoney(val, 0, 1.0);
        }
    }

    /**
     * Divides val by d at scale n, rounding half-up; a zero divisor or negative scale returns
     * "0.00" instead of throwing.
     */
    public static String getFormatMoney(double val, int n, double d) {
        if (d == 0) {
            return "0.00";
        }
        if (n < 0) {
            return "0.00";
        }
        BigDecimal Val = new BigDecimal(val);
        BigDecimal money = new BigDecimal(d);

        BigDecimal result = Val.divide(money, n, RoundingMode.HALF_UP);
        return result.toString();
    }

    // Numbers in scientific notation (e.g. E+008) are expanded to plain decimals first
    public static String numberToStringWithUnit(String numberStr, int fraction) {
        // With fraction 2, "1.5E8" expands to "150000000.00000000". Its nine-digit integer part
        // picks the 亿 tier, giving "1.50亿".
        String t = numberStr;
        if (numberStr.contains("E") || numberStr.contains("e")) {
            t = "";
            DecimalFormat df = new DecimalFormat("0.00000000");
            BigDecimal bd = new BigDecimal(numberStr);
            t += df.format(bd);
        }
        return numberToStringWithoutUnit(t, fraction, true);
    }

    public static String numberToStringWithoutUnit(String numberStr,
            int fraction, boolean addUnit) {
        // Text ending in '-' is returned unchanged, never parsed.
        if (numberStr.endsWith("-")) {
            return numberStr;
        }
        long n = 1;
        String unit = "";
        int index = numberStr.indexOf(".");
        // The tier depends on the length of the text before the decimal point, or of the whole
        // text when there is none: under 5 no unit, under 9 万, under 12 亿, else 千亿.
        long l = index >= 0 ? index : numberStr.length();
        if (l < 5) {
            n = 1L;
            unit = "";
        } else if (l < 9) {
            n = 10000L;
            unit = "\u4E07"; // 万
        } else if (l < 12) {
            n = 100000000L;
            unit = "\u4EBF"; // 亿
        } else {
            n = 100000000000L;
            unit = "\u5343\u4EBF"; // 千亿
        }
        String s = numberToStringWithUnit(numberStr, fraction, n);
        if (addUnit) {
            s += unit;
        }
        return s;
    }

    public static String numberToStringWithUnit(String numberStr,
            int fraction, long unit) {
        // Non-numeric text throws NumberFormatException; String.format uses the default locale, so
        // the decimal separator follows the device.
        double d = Double.parseDouble(numberStr) / unit;
        String s = String.format("%." + fraction + "f", d);
        return s;
    }

    private static final String digits = "0123456789ABCDEF";

    /**
     * Percent-escapes every char except ASCII letters, digits and ".-*_". Each byte of the char in
     * the platform default charset becomes '%' plus two uppercase hex digits, so a space becomes
     * "%20".
     */
    public static String encodeHtml(String s) {
        StringBuilder sbuf = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z'))
                    || ((c >= '0') && (c <= '9')) || (".-*_".indexOf(c) > -1)) {
                sbuf.append(c);
            } else {
                byte[] bytes = new String(new char[] { c }).getBytes();
                for (int j = 0; j < bytes.length; ++j) {
                    sbuf.append('%');
                    sbuf.append(digits.charAt((bytes[j] & 0xF0) >> 4));
                    sbuf.append(digits.charAt(bytes[j] & 0xF));
                }
            }
        }
        return sbuf.toString();
    }

    /**
     * 
     * @param s
     *            数值队列
     * @param start
     *            开始位置
     * @param count
     *            数量
     * @param defvalue
     *            默认最小值
     */
    public static <T extends Number> T getMinValue(T[] s, int start, int count,
            T defvalue) {
        // Null array, start past the end or count below 1 yields defvalue; a count running past
        // the end is clipped.
        if (s == null || start >= s.length || count < 1) {
            return defvalue;
        }
        if (start + count > s.length) {
            count = s.length - start;
        }
        T minValue = s[start];
        for (int i = 1; i < count; i++) {
            // Comparing BigDecimals built from toString compares numeric values; only a strictly
            // smaller value replaces the minimum, so the earliest of equal minima is kept.
            if (new BigDecimal(s[i + start].toString()).compareTo(new BigDecimal(minValue.toString())) < 0) {
                minValue = s[i + start];
            }
        }
        return minValue;
    }

    public static <T extends Number> T getMaxValue(T[] s, int start, int count,
            T defvalue) {
        if (s == null || start >= s.length || count < 1) {
            return defvalue;
        }
        if (start + count > s.length) {
            count = s.length - start;
        }
        T maxValue = s[start];
        for (int i = 1; i < count; i++) {
            if (new BigDecimal(s[i + start].toString()).compareTo(new BigDecimal(maxValue.toString())) > 0) {
                maxValue = s[i + start];
            }
        }
        return maxValue;
    }

    /**
     * True when no values are given or any is null or whitespace-only.
     */
    public static boolean isNullOrEmpty(String... values) {
        if (values == null || values.length == 0) {
            return true;
        }
        for (String str : values) {
            if (str == null || str.trim().length() == 0) {
                return true;
            }
        }
        return false;
    }

    public static int countNullOrEmpty(String... values) {
        int count = 0;
        if (values == null || values.length == 0) {
            return count;
        }
        for (String str : values) {
            if (str == null || str.trim().length() == 0) {
                count++;
            }
        }
        return count;
    }

    public static boolean isNotificationIntent(Intent intent) {
        if (intent != null && intent.getData() != null
                && "wfatc".equals(intent.getData().getScheme())) {
            return true;
        }
        return false;
    }

    /**
     * Posts r to a new main-looper Handler, so r runs later even when already called on the UI
     * thread.
     */
    public static void postOnUiThread(Runnable r) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(r);

    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * A null parent means the layout's root is unattached and its layout params are not applied.
     */
    public static View getView(int id) {
        LayoutInflater inflater = (LayoutInflater) WfatcApplication
                .getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(id, null);
    }

    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        // Two nulls are equal; a String and a StringBuilder with the same text are not.
        return cs1 == null ? cs2 == null : cs1.equals(cs2);
    }

    public static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        return s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isSuspension(float openPrice, float curPrice, float bidPrice1, float offerPrice1) {
        // True only when all four prices are exactly zero.
        boolean bl = openPrice == 0 & curPrice == 0 & bidPrice1 == 0 & offerPrice1 == 0;
        return bl;
    }

    public static String searchCode = "";
}
