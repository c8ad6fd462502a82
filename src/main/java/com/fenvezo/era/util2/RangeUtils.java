/*
 * Tests whether a value lies in an inclusive range, and clamps a value into a range, for int,
 * float and long values.
 */
package com.fenvezo.era.util2;

public class RangeUtils {
    public static boolean inRange(int lower, int test, int upper) {
        return (test >= lower && test <= upper);
    }

    public static boolean inRange(float lower, float test, float upper) {
        return (test >= lower && test <= upper);
    }

    public static boolean inRange(long lower, long test, long upper) {
        return (test >= lower && test <= upper);
    }

    /**
     * Raises the value to lower, then caps it at upper: range(0, -3, 10) gives 0 and range(0, 15,
     * 10) gives 10. When lower exceeds upper, upper wins.
     */
    public static int range(int lower, int test, int upper) {
        return Math.min(Math.max(test, lower), upper);
    }

    public static float range(float lower, float test, float upper) {
        return Math.min(Math.max(test, lower), upper);
    }

    public static long range(long lower, long test, long upper) {
        return Math.min(Math.max(test, lower), upper);
    }
}
