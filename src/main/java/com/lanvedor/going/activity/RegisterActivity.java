/*
 * Registers a new account. onClick checks four inputs, makeRequestRegister posts them as JSON to
 * the user endpoint, and praseJson saves the returned record to shared preferences. On success it
 * returns RESULT_OK with the reply's password as an intent extra, which LoginActivity uses to
 * prefill its fields. MyTextWatcher gives each of the four inputs a clear icon shown while the
 * field has text.
 */
package com.lanvedor.going.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class RegisterActivity extends TitleBarActivity {

	private EditText edt_register_name;
	private EditText edt_register_password;
	private EditText edt_register_password2;
	private EditText edt_register_nickname;
	private ImageView iv_cancel_registername;
	private ImageView iv_cancel_registerpwd;
	private ImageView iv_cancel_registerpwd2;
	private ImageView iv_cancel_nickname;
	private Button btn_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initView();

		initData();
	}

	private void initView() {
		edt_register_name = (EditText) findViewById(R.id.edt_register_name);
		edt_register_password = (EditText) findViewById(R.id.edt_register_password);
		edt_register_password2 = (EditText) findViewById(R.id.edt_register_password2);
		edt_register_nickname = (EditText) findViewById(R.id.edt_register_nickname);
		iv_cancel_registername = (ImageView) findViewById(R.id.iv_cancel_registername);
		iv_cancel_registerpwd = (ImageView) findViewById(R.id.iv_cancel_registerpwd);
		iv_cancel_registerpwd2 = (ImageView) findViewById(R.id.iv_cancel_registerpwd2);
		iv_cancel_nickname = (ImageView) findViewById(R.id.iv_cancel_nickname);
		btn_register = (Button) findViewById(R.id.btn_register);

		btn_register.setOnClickListener(this);

		edt_register_name.addTextChangedListener(new MyTextWatcher(
				edt_register_name, iv_cancel_registername));
		edt_register_password.addTextChangedListener(new MyTextWatcher(
				edt_register_password, iv_cancel_registerpwd));
		edt_register_password2.addTextChangedListener(new MyTextWatcher(
				edt_register_password2, iv_cancel_registerpwd2));
		edt_register_nickname.addTextChangedListener(new MyTextWatcher(
				edt_register_nickname, iv_cancel_nickname));
	}

	private void initData() {
	}

	private void makeRequestRegister(final String username,
			final String password, final String nickname) {
		// Posts to the same user path that LoginActivity extends with "/" + id to read a single
		// user.
		String url = Configuration.HTTP_HOST + RequestMethod.user;
		// The fourth field is always the fixed string "0" and is never taken from the form.
		JSONObject jsonbody = HttpParams.getJson_CreateUser(username, password,
				nickname, "0");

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
	 * Handles the registration reply. A parsed reply with a non-null error object ends here
	 * without setting a result, so the form stays open for another attempt.
	 */
	protected void praseJson(String response) {
		JSONObject json = Utils.string2json(response);
		if (json != null) {
			JSONObject error = json.optJSONObject("error");
			if (error != null) {
				String statusCode = error.optString("statusCode");
			} else {
				// Uses the same keys as LoginActivity.praseUserJson, so screens that read them,
				// such as FeedbackActivity, see the new user's details.
				SharedUtils.getInstance()
						.get()
						.putSharePrefString("USER_ID",
								json.optString("id"));
				SharedUtils.getInstance()
						.get()
						.putSharePrefString("USER_NAME",
								json.optString("username"));
				SharedUtils.getInstance()
						.get()
						.putSharePrefString("USER_NICKNAME",
								json.optString("nickname"));
				SharedUtils.getInstance()
						.get()
						.putSharePrefString("USER_EMAIL",
								json.optString("email"));
				SharedUtils.getInstance()
						.get()
						.putSharePrefString("USER_MOBILE",
								json.optString("mobile"));
				SharedUtils.getInstance()
						.get()
						.putSharePrefInteger("ZIXINBI",
								json.optInt("zixinbi"));
				// The password comes from the server's reply, not the form. If the reply lacks it,
				// optString gives "" and LoginActivity fills an empty password field.
				setResult(RESULT_OK, new Intent().putExtra("USER_PASSWORD",
						json.optString("password")));
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_register:
			// All four inputs are trimmed, so the passwords are compared after trimming: " abc"
			// and "abc" match, while "abc" and "abd" show the mismatch toast.
			String username = edt_register_name.getText().toString().trim();
			String pwd = edt_register_password.getText().toString().trim();
			String pwd2 = edt_register_password2.getText().toString().trim();
			String nickname = edt_register_nickname.getText().toString().trim();

			// Checks stop at the first failure, in this order: username, password, confirmation,
			// then equality. The nickname is not checked, so an empty one is sent as "".
			if (TextUtils.isEmpty(username)) {
				ToastUtils.getInstance().showToast(R.string.username_not_null);
			} else if (TextUtils.isEmpty(pwd)) {
				ToastUtils.getInstance().showToast(R.string.pwd_not_null);
			} else if (TextUtils.isEmpty(pwd2)) {
				ToastUtils.getInstance().showToast(R.string.pwdaga_not_null);
			} else if (!pwd.equals(pwd2)) {
				ToastUtils.getInstance().showToast("两次输入的密码不一致");
			} else {
				makeRequestRegister(username, pwd, nickname);
			}

			break;

		default:
			break;
		}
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
		return null;
	}

	@Override
	protected void initTitleBtn(ImageView iv_title_left,
			ImageView iv_title_right) {

	}

	/**
	 * Private to this activity, with the same behaviour as LoginActivity's watcher: the icon shows
	 * while its field has text and hides when the field is emptied.
	 */
	private class MyTextWatcher implements TextWatcher {

		private EditText mEditText;
		private View cancelView;

		public MyTextWatcher(EditText editText, View cancelView) {
			mEditText = editText;
			this.cancelView = cancelView;

			// Only covers text present at creation, because afterTextChanged reacts just to later
			// edits.
			if (!TextUtils.isEmpty(mEditText.getText())) {
				cancelView.setVisibility(View.VISIBLE);
			}

			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Emptying the field fires afterTextChanged with empty text, which hides this
					// icon.
					mEditText.setText(null);
					mEditText.requestFocus();
				}
			});
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if (!TextUtils.isEmpty(text)) {
				cancelView.setVisibility(View.VISIBLE);
			} else {
				cancelView.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

}
