/*
 * Holds two integer lists, bookmarked and recorded, as public fields.
 */
package com.fenvezo.era.model;

import java.util.ArrayList;

public class LibraryModels {
    public ArrayList<Integer> bookmarked;
    public ArrayList<Integer> recorded;
}
