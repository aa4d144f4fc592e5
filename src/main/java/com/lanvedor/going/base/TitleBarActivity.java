/*
 * Base for activities whose layout includes a title bar. On every onStart it finds the bar, routes
 * clicks on both title buttons to this activity's onClick, sets the title text from the subclass
 * and then lets the subclass configure the two buttons. onClick dispatches by view id to the left
 * or right handler that each subclass supplies.
 */
package com.lanvedor.going.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.going.R;

public abstract class TitleBarActivity extends BaseActivity implements
		View.OnClickListener {
	public ImageView btnLeft;
	public ImageView btnRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on each onStart rather than once, so the subclass must have set its content view by
		// then; listeners and title are applied again on every restart.
		initTitleBar();
	}

	protected void initTitleBar() {
		View titlebar = findViewById(R.id.title_bar);
		// Layouts without a title bar skip all setup, leaving btnLeft and btnRight null.
		if (titlebar != null) {
			btnLeft = (ImageView) titlebar.findViewById(R.id.title_btn_left);
			btnRight = (ImageView) titlebar.findViewById(R.id.title_btn_right);
			btnLeft.setOnClickListener(this);
			btnRight.setOnClickListener(this);
			TextView tvTitle = (TextView) titlebar.findViewById(R.id.title_text);
			tvTitle.setText(getTitleText());
			initTitleBtn(btnLeft, btnRight);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			onClickTitleLeft();
			break;
		case R.id.title_btn_right:
			onClickTitleRight();
			break;
		default:
			break;
		}
	}

	protected abstract void initTitleBtn(ImageView btnLeft, ImageView btnRight);

	protected abstract String getTitleText();

	protected abstract void onClickTitleLeft();

	protected abstract void onClickTitleRight();

	/**
	 * Null until onStart has found a title bar in the layout.
	 */
	public ImageView getRightBtn() {
		return btnRight;
	}
}
