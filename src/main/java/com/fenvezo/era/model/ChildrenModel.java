/*
 * Holds a list of Child results in one public field.
 */
package com.fenvezo.era.model;

import com.fenvezo.era.data.Child;

import java.util.ArrayList;

public class ChildrenModel {
    public ArrayList<Child> results;
}
