/*
 * One tab of the Library pager. newInstance packs a tab type and a content-count list into the
 * arguments, and onViewCreated reads them back and builds a LibraryContentPresenter over the list,
 * empty text, add-child link and progress bar. It then requests the first contents and subscribes
 * to the EventBus. Content events are routed by tab type: a selection always updates the
 * presenter, a bookmark update deletes unbookmarked items from tab 0, and a removal deletes from
 * tab 0 or updates tab 1. The presenter and the subscription are released in onDestroyView.
 */
package com.fenvezo.era.ui.library;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.event.ContentEvents.ContentRemovedEvent;
import com.fenvezo.era.event.ContentEvents.ContentSelectedEvent;
import com.fenvezo.era.event.ContentEvents.ContentUpdatedEvent;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.presenter.library.LibraryContentPresenter;
import com.fenvezo.era.util2.Navigator;
import com.fenvezo.era.view.SensitiveRecyclerView;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * A tab fragment of the Library screen.
 * It loads a list of Contents of its tab type
 * into a RecyclerView.
 */
public class LibraryTabFragment extends Fragment implements View.OnClickListener, SensitiveRecyclerView.OnSeeMoreListener {

  private LibraryContentPresenter presenter;
  /**
   * Only types 0 and 1 react to update and removal events, and any other type ignores them.
   */
  private int tabType;

  // Subscription to content events posted on the EventBus.
  private Subscription busSubscription;

  /**
   * Handles all the logical actions for the Bookmarks tab.
   *
   * @param content the content with updated parameters.
   */
  private void handleBookmarkRemoval(Content content) {
    // Only tab 0 reacts here, and a content that is still bookmarked stays in its list.
    switch (tabType) {
      case 0:
        if (!content.is_bookmarked) {
          presenter.deleteContent(content);
        }
        break;
    }
  }

  /**
   * Handles all the logical actions for the all tabs.
   *
   * @param content the content with updated parameters.
   */
  private void handleContentChange(Content content) {
    // Tab 0 drops the content, tab 1 updates it in place, and other tabs do nothing.
    switch (tabType) {
      case 0:
        presenter.deleteContent(content);
        break;
      case 1:
        presenter.onUpdateContent(content);
        break;
    }
  }

  public static LibraryTabFragment newInstance(int type, ArrayList<Integer> contentCountContainer) {
    LibraryTabFragment libraryTabFragment = new LibraryTabFragment();
    Bundle args = new Bundle();
    args.putInt("type", type);
    // The count list travels in the arguments and reaches the presenter through onViewCreated.
    args.putIntegerArrayList("content_count", contentCountContainer);
    libraryTabFragment.setArguments(args);

    return libraryTabFragment;
  }

  /**
   * Subscribes to content events posted on the EventBus.
   */
  private void subscribeToEvents() {
    busSubscription = EventBus.observable().subscribe(new Action1<Object>() {
      @Override
      public void call(Object contentEvent) {
        // Null values and event types other than the three handled here are ignored.
        if (contentEvent != null) {
          if (contentEvent instanceof ContentSelectedEvent) {
            ContentSelectedEvent event = (ContentSelectedEvent) contentEvent;
            presenter.onUpdateContent(event.content);
          } else if (contentEvent instanceof ContentUpdatedEvent) {
            ContentUpdatedEvent event = (ContentUpdatedEvent) contentEvent;
            handleBookmarkRemoval(event.content);
          } else if (contentEvent instanceof ContentRemovedEvent) {
            ContentRemovedEvent event = (ContentRemovedEvent) contentEvent;
            handleContentChange(event.content);
          }
        }
      }
    });
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_library_child_add:
        // Passing null opens the child editor with no existing child to edit.
        Navigator.editChild(getActivity(), null, false, true);
        break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.library_tab_fragment, container, false);
  }

  @Override
  public void onDestroyView() {
    // Both checks are needed because without arguments onViewCreated creates neither the presenter
    // nor the subscription.
    if (presenter != null) {
      presenter.release();
    }
    if (busSubscription != null) {
      busSubscription.unsubscribe();
    }

    super.onDestroyView();
  }

  @Override
  public void onSeeMore() {
    // This passes true, unlike the false of the first request made in onViewCreated.
    presenter.requestContents(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Without arguments the tab stays blank: no views are wired and no contents are requested.
    if (getArguments() != null) {
      tabType = getArguments().getInt("type");
      ArrayList<Integer> contentCount = getArguments().getIntegerArrayList("content_count");

      AppCompatTextView tvEmpty = (AppCompatTextView) view.findViewById(R.id.tv_library_empty);
      View tvChildAdd = view.findViewById(R.id.tv_library_child_add);
      tvChildAdd.setOnClickListener(this);
      ProgressBar pbProgress = (ProgressBar) view.findViewById(R.id.pb_tab_progress);
      SensitiveRecyclerView rvContents = (SensitiveRecyclerView) view.findViewById(R.id.library_list);
      rvContents.setHasFixedSize(true);
      rvContents.setLayoutManager(new LinearLayoutManager(getActivity()));
      rvContents.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
      rvContents.setOnSeeMoreListener(this);

      // Initializing presenter
      presenter = new LibraryContentPresenter(getActivity(), tabType, contentCount, rvContents, tvEmpty, tvChildAdd, pbProgress);
      // The presenter is built before subscribeToEvents, because every event handler calls it.
      presenter.requestContents(false);

      // Subscribe to possible content updates
      subscribeToEvents();
    }
  }
}
