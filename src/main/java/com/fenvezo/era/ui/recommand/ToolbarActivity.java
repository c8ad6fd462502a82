package com.fenvezo.era.ui.recommand;

import com.fenvezo.era.BaseActivity;

/**
 * Base of the recommendation screens that have a toolbar with an up button instead of the drawer.
 */
public abstract class ToolbarActivity extends BaseActivity {
}
