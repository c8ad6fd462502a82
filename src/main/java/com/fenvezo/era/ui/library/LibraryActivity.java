/*
 * Library screen activity. On create it sets a title from the stored child, builds a
 * LibraryPresenter over a LibraryPagerAdapter and requests the library, then subscribes to the
 * EventBus. A ChildRemovedEvent refreshes the title and the pager, and a ContentUpdatedEvent goes
 * to the presenter's bookmark tab. A result carrying a Content is forwarded to the presenter and
 * re-posted as a ContentRemovedEvent for the tab fragments. The presenter and the subscription are
 * released in onDestroy.
 */
package com.fenvezo.era.ui.library;

import android.content.Intent;
import android.os.Bundle;

import com.fenvezo.era.R;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.event.ChildEvents.ChildRemovedEvent;
import com.fenvezo.era.event.ContentEvents.ContentRemovedEvent;
import com.fenvezo.era.event.ContentEvents.ContentUpdatedEvent;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.presenter.library.LibraryPresenter;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.ui.library.adapter.LibraryPagerAdapter;

import rx.Subscription;
import rx.functions.Action1;

/**
 * This activity presents the Library screen, a pager of tabs
 * each holding its own list of Contents.
 */
public class LibraryActivity extends LibraryBaseActivity {

  private LibraryPresenter presenter;
  private Subscription busSubscription;

  /**
   * Handles a result returned to this screen.
   *
   * @param intent the intent that contains the result parameters.
   */
  private void handleIntent(Intent intent) {
    Content content = intent.getParcelableExtra("content");
    // A missing is_edit extra defaults to false, so the result is treated as a non-edit.
    boolean isEdit = intent.getBooleanExtra("is_edit", false);
    if (content != null) {

      if (!isEdit) {
        presenter.changeBookmarkTab(content);
        presenter.changeRecordTab(content);
      }

      // This event is posted for edit and non-edit results alike, and each LibraryTabFragment
      // reacts to it according to its tab type.
      ContentRemovedEvent contentEvent = new ContentRemovedEvent(content);
      EventBus.post(contentEvent);
    }
  }

  private void subscribeNavigation() {
    // Receive Child updates
    busSubscription = EventBus.observable()
      .subscribe(new Action1<Object>() {
        @Override
        public void call(Object e) {
          // The bus carries arbitrary objects, and null values and unrelated event types are
          // ignored.
          if (e != null) {
            if (e instanceof ChildRemovedEvent) {
              setLibraryTitle();
              presenter.updatePager();
            } else if (e instanceof ContentUpdatedEvent) {
              ContentUpdatedEvent event = (ContentUpdatedEvent) e;
              presenter.changeBookmarkTab(event.content);
            }
          }
        }
      });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a RESULT_OK result with request code 10000 and non-null data reaches handleIntent, and
    // every other combination is dropped.
    switch (resultCode) {
      case RESULT_OK:
        switch (requestCode) {
          case 10000:
            if (data != null) {
              handleIntent(data);
            }
            break;
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.library_activity);

    // Setting the title depending on the chosen child
    setLibraryTitle();

    // Set the presenter
    presenter = new LibraryPresenter(this, new LibraryPagerAdapter(getSupportFragmentManager(), this));
    // The presenter is created before subscribeNavigation, because the bus handlers call it.
    presenter.requestLibrary();

    // Subscribe to possible child updates
    subscribeNavigation();
  }

  @Override
  protected void onDestroy() {
    if (presenter != null) {
      presenter.release();
    }
    if (busSubscription != null) {
      busSubscription.unsubscribe();
    }

    super.onDestroy();
  }

  /**
   * Sets the label for the library screen.
   */
  public void setLibraryTitle() {
    // When a child is stored, its "name" preference is formatted into the title, otherwise the
    // generic library title is used.
    if (ChildPrefs.hasChild(this)) {
      String name = ChildPrefs.get(this, "name");
      setTitle(getString(R.string.nav_child_library, name));
    } else {
      setTitle(R.string.nav_library);
    }
  }
}
