package com.fenvezo.era.ui.info;

import com.fenvezo.era.BaseActivity;

/**
 * Base of the information screens.
 */
public abstract class InfoBaseActivity extends BaseActivity {
}
