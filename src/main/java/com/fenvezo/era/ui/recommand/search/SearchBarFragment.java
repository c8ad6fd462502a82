/*
 * Turns the text in the search bar into query submissions. Any of five IME editor actions calls
 * submitSearch, which trims the text and shows a toast when it is empty. Otherwise it passes the
 * query to the OnSearchListener, but only when it differs from the last submitted query. A clear
 * button empties the field.
 */
package com.fenvezo.era.ui.recommand.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvezo.era.R;

public class SearchBarFragment extends Fragment implements View.OnClickListener {
    /**
     * Reset to "" in onViewCreated; stops a resubmitted identical query from starting another
     * search.
     */
    private String lastQuery;
    private OnSearchListener searchListener;
    private AppCompatEditText editText;

    private void submitSearch() {
        // With no listener set nothing happens, not even the toast for empty input.
        if (this.searchListener != null) {
            String query = editText.getText().toString().trim();
            if (query.length() < 1) {
                Toast.makeText(getActivity(), R.string.search_length_error, Toast.LENGTH_LONG).show();
            } else if (!query.equals(this.lastQuery)) {
                lastQuery = query;
                this.searchListener.onSearch(query);
            }
        }
    }

    private void clearQuery() {
        // Clearing does not reset lastQuery, so typing the same query again after clearing is
        // still ignored.
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            editText.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                clearQuery();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recommand_search_bar_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lastQuery = "";
        view.findViewById(R.id.iv_search_clear).setOnClickListener(this);
        editText = (AppCompatEditText) view.findViewById(R.id.edit_search_bar);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEND:
                        submitSearch();
                        // Returning true consumes the action; any other action id returns false
                        // and leaves it to default handling.
                        return true;
                }
                return false;
            }
        });
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.searchListener = listener;
    }
}
