/*
 * Turns a score into a progress angle in degrees by applying a different rate to each score band.
 */
package com.fenvezo.era.ui.profile.avatar;

public class ProgressCalculator {

    private static final double[] rates = { 30, 5, 5, 0.5, 0.1 };
    private static final int[] thresholds = { 0, 100, 500, 1000, 5000 };


    public static int getProgress(double score) {
        int i = thresholds.length-1;
        double progress = 0;
        double rest = score;

        while (i >= 0) {
            double below = thresholds[i];

            if (rest > below) {
                double diff = (rest - below);
                progress += diff * rates[i];
                rest -= diff;
            }

            i--;
        }

        // Example: a score of 200 gives 100×5 plus 100×30, which is 3500, and 3500×360/10000 is
        // 126.
        return (((int) progress) * 360) / 10000;
    }

}
