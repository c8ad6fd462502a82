package com.fenvezo.era.ui.recommand.search;

import android.content.Intent;

import com.fenvezo.era.BaseActivity;

/**
 * Base of the search screens: keeps the last query and opens the external search with it.
 */
public abstract class SearchBaseActivity extends BaseActivity {
    private String query;

    protected void setQuery(String query) {
        this.query = query;
    }

    protected void startExternalSearch() {
        Intent intent = new Intent(this, ExternalSearchActivity.class);
        intent.putExtra("query", query);
        startActivity(intent);
    }
}
