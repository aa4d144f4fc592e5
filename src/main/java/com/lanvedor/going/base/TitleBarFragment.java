/*
 * Fragment counterpart of the title bar base: once the fragment's view exists it finds the bar
 * inside that view, routes both title button clicks to this fragment, sets the title text and
 * passes the buttons to the subclass to configure. onClick dispatches by id to the subclass's left
 * or right handler. Each pause and resume is also reported to StatService for page statistics.
 */
package com.lanvedor.going.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.lanvedor.going.R;

public abstract class TitleBarFragment extends Fragment implements
		View.OnClickListener {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated follows onCreateView, so the bar is searched for in this fragment's own
		// inflated view rather than in the host activity.
		initTitleBar(view);
	}

	protected void initTitleBar(View view) {
		View titlebar = view.findViewById(R.id.title_bar);
		if (titlebar != null) {
			// The buttons are only locals here; a subclass that needs them later must keep the
			// references it receives in initTitleBtn.
			ImageView btnLeft = (ImageView) titlebar
					.findViewById(R.id.title_btn_left);
			ImageView btnRight = (ImageView) titlebar
					.findViewById(R.id.title_btn_right);
			btnLeft.setOnClickListener(this);
			btnRight.setOnClickListener(this);
			TextView tvTitle = (TextView) titlebar
					.findViewById(R.id.title_text);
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

	@Override
	public void onPause() {
		super.onPause();
		// Reported alongside onResume so StatService can pair the start and end of each visit to
		// this fragment.
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	protected abstract void initTitleBtn(ImageView btnLeft, ImageView btnRight);

	protected abstract String getTitleText();

	protected abstract void onClickTitleLeft();

	protected abstract void onClickTitleRight();
}
