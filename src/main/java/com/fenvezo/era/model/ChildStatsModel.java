/*
 * Holds a child's book count and read time as public fields.
 */
package com.fenvezo.era.model;

public class ChildStatsModel {
    public int book_count;
    public double read_time;
}
