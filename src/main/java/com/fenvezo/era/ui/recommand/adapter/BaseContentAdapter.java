/*
 * Shared base for the list and grid content adapters. It holds the activity, an inflater and the
 * Content list, counts rows, and takes each row's view type from its Content entry.
 */
package com.fenvezo.era.ui.recommand.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.fenvezo.era.data.Content;

import java.util.ArrayList;

public abstract class BaseContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Activity activity;
    protected LayoutInflater inflater;
    protected ArrayList<Content> contents;

    public BaseContentAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override public int getItemCount() {
        // A null list gives zero rows, so getItemViewType is never asked about any position.
        if (contents != null) {
            return contents.size();
        } else {
            return 0;
        }
    }

    @Override public int getItemViewType(int position) {
        // A progress row is therefore a Content entry whose viewType is VIEW_TYPE_PROGRESS.
        return contents.get(position).viewType;
    }

    public void setContents(ArrayList<Content> contents) {
        // Only the reference is stored and no notify call is made here, so the shown rows change
        // only after the RecyclerView is notified.
        this.contents = contents;
    }
}
