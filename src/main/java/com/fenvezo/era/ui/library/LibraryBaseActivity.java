package com.fenvezo.era.ui.library;

import android.os.Bundle;

import com.fenvezo.era.ui2.BaseDrawerActivity;

/**
 * A base library activity that has methods shared between all the subclasses.
 */
public abstract class LibraryBaseActivity extends BaseDrawerActivity {

  @Override
  protected int getNavigationId() {
    return 2;
  }

  @Override
  public String getScreenName() {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Disable the transition animation
    overridePendingTransition(0, 0);
  }
}
