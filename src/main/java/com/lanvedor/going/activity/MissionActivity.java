/*
 * Shows a static screen inflated from activity_mission under the title bar. It fetches nothing,
 * the left title button finishes it, and the right button and title icons get no handling.
 */
package com.lanvedor.going.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.going.R;
import com.lanvedor.going.base.TitleBarActivity;

public class MissionActivity extends TitleBarActivity {
	
	private TextView tv_gain_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mission);
		
		initView();

		initData();
	}

	private void initView() {
		tv_gain_detail = (TextView) findViewById(R.id.tv_gain_detail);
	}

	private void initData() {
	}

	@Override
	protected void onClickTitleLeft() {
		// finish() returns to the activity below this one in the task, with no result set.
		finish();
	}

	@Override
	protected void onClickTitleRight() {

	}

	@Override
	protected String getTitleText() {
		return getString(R.string.center_mission);
	}

	@Override
	protected void initTitleBtn(ImageView iv_title_left,
			ImageView iv_title_right) {
		
	}

}
