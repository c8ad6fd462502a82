/*
 * Binds a list of Content objects to rows, choosing a content row or a progress row from each
 * item's viewType. Content rows come from an inner ViewHolder that shows the cover, title, author,
 * rating and record info. External items show a request view in place of the content menu and
 * rating, and tapping it posts a ContentChangedEvent on the EventBus, which ExternalSearchActivity
 * handles. Record-time labels come from the shared map in BaseSearchAdapter. The list is supplied
 * through setContents, and getItemCount returns 0 until then.
 */
package com.fenvezo.era.ui.recommand.search.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.Record;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.event.ContentEvents.ContentChangedEvent;
import com.fenvezo.era.helper.ImageLoader;
import com.fenvezo.era.ui.adapter.ProgressViewHolder;
import com.fenvezo.era.ui.view.ContentListMenuView;
import com.fenvezo.era.util2.DateUtils;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseSearchAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The list passed to setContents is stored as is.
     */
    private ArrayList<Content> contents;

    public SearchResultAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        if (contents != null) {
            return contents.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // viewType selects the layout in onCreateViewHolder; for example VIEW_TYPE_PROGRESS gives
        // a progress row.
        return contents.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchContentViewHolder) {
            SearchContentViewHolder contentViewHolder = (SearchContentViewHolder) holder;
            contentViewHolder.bind(contents.get(position), position);
        } else {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case Content.VIEW_TYPE_ITEM:
                // Content rows use the external search item layout for both external and
                // non-external items.
                View view = inflater.inflate(R.layout.recommand_external_search_item, parent, false);
                viewHolder = new SearchContentViewHolder(view);
                break;
            case Content.VIEW_TYPE_PROGRESS:
                View progressItem = inflater.inflate(R.layout.list_progress_item, parent, false);
                viewHolder = new ProgressViewHolder(progressItem);
                break;
            default:
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    public void setContents(ArrayList<Content> contents) {
        this.contents = contents;
    }

    /**
     * Each holder keeps the Content it was last bound to, so after recycling its click handler
     * acts on the item currently shown.
     */
    private class SearchContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView cover;
        private AppCompatTextView titleView;
        private AppCompatTextView authorView;
        private AppCompatTextView ratingView;
        private AppCompatTextView recordTimeView;
        private AppCompatTextView recordDateView;
        private AppCompatRatingBar ratingBar;
        private View menuWrapper;
        private AppCompatTextView requestView;
        private View ratingContainer;
        private ContentListMenuView menuView;

        private Content content;

        public SearchContentViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_content_cover);
            titleView = (AppCompatTextView) itemView.findViewById(R.id.tv_content_title);
            authorView = (AppCompatTextView) itemView.findViewById(R.id.tv_content_author);
            ratingView = (AppCompatTextView) itemView.findViewById(R.id.tv_content_rating);
            recordTimeView = (AppCompatTextView) itemView.findViewById(R.id.tv_content_record_time);
            recordDateView = (AppCompatTextView) itemView.findViewById(R.id.tv_content_record_date);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.rb_content_rating);
            ratingContainer = itemView.findViewById(R.id.content_rating);
            menuWrapper = itemView.findViewById(R.id.content_list_menu_wrapper);
            menuView = (ContentListMenuView) itemView.findViewById(R.id.content_menu);
            requestView = (AppCompatTextView) itemView.findViewById(R.id.tv_content_request);
            requestView.setOnClickListener(this);
        }

        /**
         * Both branches set visibility, so a recycled row that showed a record hides it when the
         * new item has none.
         */
        private void bindRecord(Record record) {
            if (record != null) {
                // total_time is looked up in the shared label map; a value missing from the map
                // yields a null label.
                recordTimeView.setText(activity.getString(R.string.content_info_time, getLabel(record.total_time)));
                recordDateView.setText(activity.getString(R.string.content_info_date, DateUtils.getConvertDate(record.last_date)));
                recordTimeView.setVisibility(View.VISIBLE);
                recordDateView.setVisibility(View.VISIBLE);
            } else {
                recordTimeView.setVisibility(View.GONE);
                recordDateView.setVisibility(View.GONE);
            }
        }

        private void bindRating() {
            // External items hide the whole rating area with GONE.
            if (content.external) {
                ratingContainer.setVisibility(View.GONE);
                return;
            }
            // -1 means no rating; INVISIBLE then keeps the area's space in the layout, while
            // external items give it up with GONE.
            if (content.avg_rating != -1) {
                ratingView.setText(activity.getString(R.string.content_info_rating, content.avg_rating));
                ratingBar.setRating((float) content.avg_rating);
                ratingContainer.setVisibility(View.VISIBLE);
            } else {
                ratingContainer.setVisibility(View.INVISIBLE);
            }
        }

        public void bind(Content content, int position) {
            this.content = content;
            ImageLoader.load(activity, cover, content.image, R.drawable.ic_placeholder);
            titleView.setText(content.title);
            authorView.setText(content.author);

            // External items get the request view and no menu; other items get the menu,
            // initialised with the content and its adapter position.
            if (content.external) {
                requestView.setVisibility(View.VISIBLE);
                menuWrapper.setVisibility(View.GONE);
            } else {
                requestView.setVisibility(View.GONE);
                menuWrapper.setVisibility(View.VISIBLE);
                menuView.init(activity, content, position);
            }

            bindRating();
            bindRecord(content.record);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_content_request:
                    // Every bus subscriber receives this event; ExternalSearchActivity responds by
                    // requesting contents for the item, while SearchActivity ignores this type.
                    EventBus.post(new ContentChangedEvent(content));
                    break;
            }
        }
    }
}
