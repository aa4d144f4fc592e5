/*
 * Shows the about page under the shared title bar with its title text. The left title button
 * closes the page, while the right button and the title-button setup do nothing.
 */
package com.lanvedor.going.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.lanvedor.going.R;
import com.lanvedor.going.base.TitleBarActivity;

public class AboutActivity extends TitleBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void onClickTitleLeft() {
		finish();
	}

	@Override
	protected void onClickTitleRight() {

	}

	@Override
	protected String getTitleText() {
		return getString(R.string.center_about);
	}

	@Override
	protected void initTitleBtn(ImageView iv_title_left,
			ImageView iv_title_right) {

	}

}
