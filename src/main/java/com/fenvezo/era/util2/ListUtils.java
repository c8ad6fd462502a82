package com.fenvezo.era.util2;

import java.util.ArrayList;

public class ListUtils {
    /**
     * @return A list that contains items from list1 and items from list2 that does not previously exist in list1
     */
    public static <E> ArrayList<E> addExclusively(ArrayList<? extends E> list1, ArrayList<? extends E> list2) {
        // Keeps list1 as it is, duplicates included, then appends items of list2 in their order.
        // Matching uses equals, so each new item costs a scan of the list so far.
        ArrayList<E> newList = new ArrayList<>(list1);

        for (E e : list2) {
            if (!newList.contains(e)) {
                newList.add(e);
            }
        }

        return newList;
    }
}
