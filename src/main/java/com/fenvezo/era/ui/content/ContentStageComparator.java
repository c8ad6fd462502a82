package com.fenvezo.era.ui.content;

import com.fenvezo.era.data.Content;

import java.util.Comparator;

/**
 * Orders contents by their stage number, lowest first.
 */
public class ContentStageComparator implements Comparator<Content> {
    @Override
    public int compare(Content left, Content right) {
        return Integer.compare(left.stage.stage, right.stage.stage);
    }
}
