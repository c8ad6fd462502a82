package com.fenvezo.era.presenter;

import android.app.Activity;

/**
 * A presenter that contains paging logic.
 */
public abstract class PagedPresenter extends BasePresenter {

    /**
     * Shared state left to subclasses. hasMore starts false and page starts at 1.
     */
    protected boolean hasMore = false;
    protected int page = 1;

    public PagedPresenter(Activity activity) {
        super(activity);
    }

    protected abstract void onLoad();

    protected abstract void onResult(String result);
}
