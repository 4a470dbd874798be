/*
 * Each method trims and parses, catching RuntimeException. So null text (NullPointerException from
 * trim) and malformed text (NumberFormatException) both give the default.
 */
package de.solnotia.logging;

/**
 * Number parsing that never throws: a null, empty or malformed text gives the default.
 */
public final class IntParser {

    private IntParser() {
    }

    public static int parse(String text, int defaultValue) {
        return parse(text, 10, defaultValue);
    }

    /**
     * Example: parse("ff", 16, 0) gives 255. "3000000000" overflows int and gives the default, and
     * an invalid radix also gives the default.
     */
    public static int parse(String text, int radix, int defaultValue) {
        try {
            return Integer.parseInt(text.trim(), radix);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * The overload follows the default's type: parse("1.5", 0) calls the int version and returns
     * 0, while parse("1.5", 0.0) returns 1.5.
     */
    public static double parse(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Integer parseInt(String text, Integer defaultValue) {
        try {
            return Integer.valueOf(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Long parseLong(String text, Long defaultValue) {
        try {
            return Long.valueOf(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Float parseFloat(String text, Float defaultValue) {
        try {
            return Float.valueOf(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
