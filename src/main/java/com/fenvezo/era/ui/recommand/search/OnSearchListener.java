/*
 * Callback that receives the trimmed, non-empty query submitted by SearchBarFragment.
 */
package com.fenvezo.era.ui.recommand.search;

public interface OnSearchListener {
    void onSearch(String query);
}
