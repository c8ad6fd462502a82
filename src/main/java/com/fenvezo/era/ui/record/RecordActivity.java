/*
 * Screen for saving a reading record for one content. onCreate reads the content, list position
 * and update flag from the intent and hands the content to the layout's fragments. If a record
 * exists, it also prefills time and date from it. The done button requires a saved child, then
 * checks time and date before writing or updating through RecordPresenter. A ContentSelectedEvent
 * on the EventBus replaces the content used by later saves. onDestroy releases the presenter and
 * the subscription.
 */
package com.fenvezo.era.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenvezo.era.BaseActivity;
import com.fenvezo.era.R;
import com.fenvezo.era.event.ContentEvents;
import com.fenvezo.era.event.EventBus;
import com.fenvezo.era.data.Content;
import com.fenvezo.era.data.Record;
import com.fenvezo.era.prefs.ChildPrefs;
import com.fenvezo.era.presenter.record.RecordPresenter;
import com.fenvezo.era.util2.ToastUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 기록을 저장하기 위한 화면
 */
public class RecordActivity extends BaseActivity
  implements View.OnClickListener {

  private TimeFragment timeFragment;
  private DateFragment dateFragment;

  private Content content;
  private RecordPresenter recordPresenter;
  /**
   * Chooses updateRecord over writeRecord in saveRecord. It comes from the "is_update_record"
   * extra and defaults to false.
   */
  private boolean isUpdate = false;
  /**
   * Held so onDestroy can unsubscribe.
   */
  private Subscription subscription;

  private void subscribeToContent() {
    // Only the content field changes; the fragments keep showing the content from the intent. The
    // instanceof check drops every other event type.
    subscription = EventBus.observable().subscribe(new Action1<Object>() {
      @Override
      public void call(Object event) {
        if (event != null && event instanceof ContentEvents.ContentSelectedEvent) {
          ContentEvents.ContentSelectedEvent selectedEvent = (ContentEvents.ContentSelectedEvent) event;
          content = selectedEvent.content;
        }
      }
    });
  }

  /**
   * Time is checked first, so a time of 0 (no option chosen) shows the time message even when the
   * date is also empty. The presenter is called only when both are present.
   */
  private void saveRecord() {
    double time = timeFragment.getTime();
    String date = dateFragment.getDate();
    if (time > 0) {
      if (!TextUtils.isEmpty(date)) {
        if (isUpdate) {
          recordPresenter.updateRecord(content, date, time);
        } else {
          recordPresenter.writeRecord(content, date, time);
        }
      } else {
        Toast.makeText(this, R.string.record_date_required, Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(this, R.string.record_time_required, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_record_done:
        // Without a saved child, a message is shown and nothing is saved.
        if (ChildPrefs.hasChild(this)) {
          saveRecord();
        } else {
          ToastUtils.show(this, R.string.user_child_empty);
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.record_activity);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    FragmentManager fm = getSupportFragmentManager();
    // These fragments come from the layout, so they can be found by id right after setContentView.
    ContentFragment contentFragment = (ContentFragment) fm.findFragmentById(R.id.f_content);
    RatingFragment ratingFragment = (RatingFragment) fm.findFragmentById(R.id.f_content_rating);
    ContentDescFragment contentDescFragment = (ContentDescFragment) fm.findFragmentById(R.id.f_content_desc);
    timeFragment = (TimeFragment) fm.findFragmentById(R.id.f_record_time);
    dateFragment = (DateFragment) fm.findFragmentById(R.id.f_record_date);

    Intent intent = getIntent();
    if (intent != null) {
      // Defaults to -1 when the extra is absent, and is passed on to RecordPresenter.
      int position = intent.getIntExtra("position", -1);
      isUpdate = intent.getBooleanExtra("is_update_record", false);
      // The content extra must be present, since setTitle dereferences it immediately.
      content = intent.getParcelableExtra("content");

      setTitle(content.title);
      contentFragment.setContent(content);
      ratingFragment.setRating(content);
      contentDescFragment.setContent(content);

      Record record = content.record;
      // An existing record prefills both its total time and its last date. Otherwise only
      // content.time is applied and the date stays today. setTime selects an option only on an
      // exact value match.
      if (record != null) {
        timeFragment.setTime(record.total_time);
        dateFragment.setDate(record.last_date);
      } else {
        timeFragment.setTime(content.time);
      }

      findViewById(R.id.tv_record_done).setOnClickListener(this);

      // Both are created only when an intent exists, which is why onDestroy null-checks them.
      recordPresenter = new RecordPresenter(this, position);
      subscribeToContent();
    }
  }

  @Override
  protected void onDestroy() {
    if (recordPresenter != null) {
      recordPresenter.release();
    }
    if (subscription != null) {
      subscription.unsubscribe();
    }
    super.onDestroy();
  }
}
