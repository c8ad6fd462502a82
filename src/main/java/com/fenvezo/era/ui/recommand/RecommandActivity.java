/*
 * Top-level recommend screen that lists English stages in a RecyclerView. A StagePresenter created
 * in onCreate fills the list and is asked for the stages at once. The presenter is released in
 * onDestroy, and the search menu item opens SearchActivity.
 */
package com.fenvezo.era.ui.recommand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvezo.era.R;
import com.fenvezo.era.presenter2.StagePresenter;
import com.fenvezo.era.ui.recommand.search.SearchActivity;

public class RecommandActivity extends RecommandBaseActivity {
    private StagePresenter recommandPresenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recommand_activity);

        RecyclerView recommandList = (RecyclerView) findViewById(R.id.recommand_list);
        // Declares that row changes do not alter the list's own size, so RecyclerView can skip
        // re-measuring itself.
        recommandList.setHasFixedSize(true);
        recommandList.setLayoutManager(new LinearLayoutManager(this));
        recommandPresenter = new StagePresenter(this, recommandList);
        recommandPresenter.requestStages();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recommand_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        if (recommandPresenter != null) {
            recommandPresenter.release();
        }
        super.onDestroy();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_recommand_search:
                Intent i = new Intent(this, SearchActivity.class);
                startActivity(i);
                // This breaks instead of returning true, so the search item is still passed on to
                // the base class.
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
