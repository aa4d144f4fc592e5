/*
 * Collects free-text feedback and posts it as a JSON body to the feedback endpoint, along with the
 * user id, username and nickname read from shared preferences. A click on the button checks the
 * text and calls makeRequestAdd, which builds and sends the request. praseJson then closes the
 * screen once a reply parses.
 */
package com.lanvedor.going.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvedor.going.R;
import com.lanvedor.going.base.TitleBarActivity;
import com.lanvedor.going.http.HttpParams;
import com.lanvedor.going.http.RequestMethod;
import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.interfaces.RequestResultListener;
import com.lanvedor.going.utils.Configuration;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.ToastUtils;
import com.lanvedor.going.utils.Utils;

import org.json.JSONObject;

public class FeedbackActivity extends TitleBarActivity {

	private EditText edt_feedback;
	private Button btn_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		initView();

		initData();
	}

	private void initView() {
		edt_feedback = (EditText) findViewById(R.id.edt_feedback);
		btn_feedback = (Button) findViewById(R.id.btn_feedback);
		// The activity itself is the listener, so onClick must have a case for this button's id or
		// clicks do nothing.
		btn_feedback.setOnClickListener(this);
	}

	private void initData() {
	}

	private void makeRequestAdd(String words) {
		// These keys are the ones LoginActivity and RegisterActivity write after a successful
		// sign-in or registration.
		String user_id = SharedUtils.getInstance().get()
				.getSharePrefString("USER_ID", "");
		String username = SharedUtils.getInstance().get()
				.getSharePrefString("USER_NAME", "");
		String nickname = SharedUtils.getInstance().get()
				.getSharePrefString("USER_NICKNAME", "");

		String url = Configuration.HTTP_HOST + RequestMethod.feedback;
		JSONObject jsonbody = HttpParams.getJson_CreateFeedback(user_id,
				username, nickname, words);

		RequestUtils.CreatePostJsonRequest(this, url, jsonbody,
				new RequestResultListener() {

					@Override
					public void onResponseSuccess(String response) {
						praseJson(response);
					}

					@Override
					public void onResponseFail(String response) {
					}
				});
	}

	/**
	 * Any reply that string2json turns into a non-null object counts as success: a toast is shown
	 * and the activity finishes without the body's fields being read. A null result leaves the
	 * screen open with the text intact.
	 */
	protected void praseJson(String response) {
		JSONObject json = Utils.string2json(response);
		if (json != null) {
			ToastUtils.getInstance().showToast("发布成功!");
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_feedback:
			// The text is not trimmed, so input of only spaces passes the TextUtils.isEmpty check
			// and is sent. A zero-length field gets the hint toast instead.
			String words = edt_feedback.getText().toString();
			if (TextUtils.isEmpty(words)) {
				ToastUtils.getInstance().showToast(
						R.string.input_feedback_hint);
			} else {
				makeRequestAdd(words);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onClickTitleLeft() {
		// The left title button leaves without sending anything, returning to the activity below
		// this one in the task.
		finish();
	}

	@Override
	protected void onClickTitleRight() {
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.center_feedback);
	}

	@Override
	protected void initTitleBtn(ImageView iv_title_left,
			ImageView iv_title_right) {
	}

}
