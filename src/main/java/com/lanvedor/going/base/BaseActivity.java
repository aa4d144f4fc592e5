package com.lanvedor.going.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every activity of the app; a FragmentActivity so that pages can show fragments.
 */
public class BaseActivity extends FragmentActivity {
}
