/*
 * Fills the drawer's fixed four-row menu: child management, recommendations, the child's library
 * and an SNS link. bind sets each row's text, icon and divider by position and marks the row at
 * selectedIndex as selected. It also reads the current child name from ChildPrefs, so the first
 * and third titles include the name when one is present. A tap on row 3 opens the SNS page through
 * a browser chooser; a tap on any other row posts a ChildListEvents.PositionEvent carrying the row
 * position for EventBus listeners.
 */
package com.fenvezo.era.ui.navigation.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvezo.era.R;
import com.fenvezo.era.event.ChildListEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.prefs.ChildPrefs;

public class NavigationMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 네비게이션 메뉴 뷰 홀더
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView titleText;
        /**
         * Set on each bind because holders are recycled, and read by onClick to decide what a tap
         * does.
         */
        private int position;
        private View itemView;
        private View dividerView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            titleText = (AppCompatTextView) itemView.findViewById(R.id.tv_nav_menu);
            dividerView = itemView.findViewById(R.id.nav_divider);

            itemView.setOnClickListener(this);
        }

        /**
         * An empty or null name falls back to the generic library title; otherwise the name is
         * formatted into the child-library string.
         */
        private void setChildTitle(String childName) {
            String title;
            if (!TextUtils.isEmpty(childName)) {
                title = context.getString(R.string.nav_child_library, childName);
                titleText.setText(title);
            } else {
                title = context.getString(R.string.nav_library);
                titleText.setText(title);
            }
        }

        /**
         * Follows the same rule as setChildTitle, using the manage-child strings.
         */
        private void setManageChildTitle(String childName) {
            String title;
            if (!TextUtils.isEmpty(childName)) {
                title = context.getString(R.string.nav_manage_child, childName);
                titleText.setText(title);
            } else {
                title = context.getString(R.string.nav_manage_child_empty);
                titleText.setText(title);
            }
        }

        private void openSnsLink() {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://sns.example/"));
            // A chooser lets the user pick the browser for the fixed SNS address instead of going
            // straight to a default handler.
            context.startActivity(Intent.createChooser(intent, "Choose Web Browser"));
        }

        public void bind(int position) {
            this.position = position;

            // Selection is reset on every bind, so a recycled holder does not keep an old row's
            // highlight.
            this.itemView.setSelected(position == selectedIndex);

            // Read on each bind, so a rebind after the name changes shows the new name.
            String childName = ChildPrefs.get(context, "name");

            switch (this.position) {
            case 0:
                // Only the library row shows its divider; the other rows hide it explicitly
                // because holders are reused across positions.
                dividerView.setVisibility(View.GONE);
                setManageChildTitle(childName);
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_child, 0, 0, 0);
                break;
            case 1:
                dividerView.setVisibility(View.GONE);
                titleText.setText(context.getString(R.string.nav_recommand));
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_recommand, 0, 0, 0);
                break;
            case 2:
                dividerView.setVisibility(View.VISIBLE);
                setChildTitle(childName);
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_library, 0, 0, 0);
                break;
            case 3: // SNS
                dividerView.setVisibility(View.GONE);
                titleText.setText(context.getString(R.string.nav_sns));
                titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nav_story, 0, 0, 0);
                break;
            }
        }

        @Override
        public void onClick(View view) {
            // Uses the position captured in bind; for example, tapping the recommendation row
            // posts PositionEvent(1).
            switch (position) {
            case 0:
            case 1:
            case 2:
            case 4:
                EventBus.post(new ChildListEvents.PositionEvent(position));
                break;
            case 3:
                openSnsLink();
                break;
            }
        }
    }

    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared with each row's position in bind, and fixed for the adapter's lifetime.
     */
    private int selectedIndex;

    public NavigationMenuAdapter(Context context, int selectedIndex) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return 4; // 아이 관리, 추천, 서재, SNS
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuViewHolder) {
            ((MenuViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.navigation_list_item, parent, false);
        // Every row uses the same layout, so the view type is not consulted.
        return new MenuViewHolder(view);
    }
}
