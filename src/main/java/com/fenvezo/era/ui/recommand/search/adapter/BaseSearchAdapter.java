/*
 * Base adapter that fills a static map from record-time values to display labels, shared by all
 * subclasses and loaded by the first instance, and looks labels up through getLabel.
 */
package com.fenvezo.era.ui.recommand.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.fenvezo.era.R;
import com.fenvezo.era.ui.recommand.RecommendConstants;

import java.util.HashMap;

public abstract class BaseSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Static, so it outlives any single adapter; it is filled only while empty.
     */
    protected static HashMap<Double, String> recordTimeLabels = new HashMap<>();

    public BaseSearchAdapter(Context context) {
        this.context = context;
        if (recordTimeLabels.isEmpty()) {
            loadLabels();
        }
    }

    private void loadLabels() {
        String[] labels = context.getResources().getStringArray(R.array.record_time);
        // labels[i] is paired with RECORD_TIME_SET[i], so the string array must not be longer than
        // that set.
        for (int i = 0; i < labels.length; i++) {
            recordTimeLabels.put(RecommendConstants.RECORD_TIME_SET[i], labels[i]);
        }
    }

    protected String getLabel(double key) {
        // Keys must match exactly as Double values; a value that is not in the map returns null.
        return recordTimeLabels.get(key);
    }
}
