package com.fenvezo.era.ui.info;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;

import com.fenvezo.era.AppConfig;
import com.fenvezo.era.R;

/**
 * App info display activity.
 * <p>
 * Goal of this activity is to display the App version.
 */
public class AppInfoActivity extends InfoBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.app_info_activity);

    // Set toolbar
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // The toolbar must be set as the action bar first, or getSupportActionBar would not refer to
    // it.
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Set title
    setTitle(R.string.nav_app_info);

    // App version
    AppCompatTextView tvVersionName = (AppCompatTextView) findViewById(R.id.tv_version_name);
    // Shows the version string from AppConfig.
    tvVersionName.setText(AppConfig.getVersion(this));
  }
}
