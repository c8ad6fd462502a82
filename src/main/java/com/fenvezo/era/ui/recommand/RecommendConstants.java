package com.fenvezo.era.ui.recommand;

public class RecommendConstants {
    /**
     * Reading times in hours, paired by index with the labels of R.array.record_time.
     */
    public static final Double[] RECORD_TIME_SET = {0.25, 0.5, 1.0, 1.5, 2.0};
}
