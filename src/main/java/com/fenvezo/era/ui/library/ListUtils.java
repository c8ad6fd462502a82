package com.fenvezo.era.ui.library;

import java.util.ArrayList;

public class ListUtils {

  /**
   * Sums up the integer values of an Integer ArrayList
   * @param list the list to sum.
   * @return integer value for list elements sum.
   */
  public static int getSumOfList(ArrayList<Integer> list) {
    int sum = 0;
    // An empty list gives 0, and a null element throws NullPointerException on unboxing.
    for (Integer item : list) {
      sum += item;
    }
    return sum;
  }

}
