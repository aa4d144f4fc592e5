/*
 * Signs a user in through two chained requests: a JSON POST to the login endpoint, then a GET of
 * the user record whose id the login reply carries. The login reply's id is saved as TOKEN, the
 * user record's fields are copied into shared preferences, and the activity finishes once both
 * steps succeed. The register button opens RegisterActivity for a result, and a successful return
 * prefills both fields. MyTextWatcher pairs each input with a clear icon shown while the field has
 * text.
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
import android.widget.TextView;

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

public class LoginActivity extends TitleBarActivity {

	/**
	 * Request code that onActivityResult matches to recognise the return from RegisterActivity.
	 */
	private static final int REQUEST_REGISTER = 1;
	private EditText edt_login_name;
	private EditText edt_login_password;
	private TextView tv_forget_pwd;
	private Button btn_login;
	private Button btn_register;
	private ImageView iv_cancel_loginname;
	private ImageView iv_cancel_loginpwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initView();

		initData();
	}

	private void initView() {
		edt_login_name = (EditText) findViewById(R.id.edt_login_name);
		edt_login_password = (EditText) findViewById(R.id.edt_login_password);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		iv_cancel_loginname = (ImageView) findViewById(R.id.iv_cancel_loginname);
		iv_cancel_loginpwd= (ImageView) findViewById(R.id.iv_cancel_loginpwd);
		
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		edt_login_name.addTextChangedListener(new MyTextWatcher(edt_login_name, iv_cancel_loginname));
		edt_login_password.addTextChangedListener(new MyTextWatcher(edt_login_password, iv_cancel_loginpwd));
	}

	private void initData() {
	}

	private void makeRequestLogin(final String username, final String password) {
		String url = Configuration.HTTP_HOST + RequestMethod.user_login;
		JSONObject jsonbody = HttpParams.getJson_UserLogin(username, password);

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
	 * Handles the login reply. An error object whose statusCode string equals "401" shows a toast
	 * and stops. Any other parsed reply goes down the success path, including one with an error of
	 * a different code: its id is stored as TOKEN and its userId starts the second request.
	 */
	protected void praseJson(String response) {
		JSONObject json = Utils.string2json(response);
		if (json != null) {
			JSONObject error = json.optJSONObject("error");
			if (error != null
					&& error.optString("statusCode").equals("401")) {
				ToastUtils.getInstance().showToast("账号不存在！");
			} else {		
				SharedUtils.getInstance().get()
				.putSharePrefString("TOKEN", json.optString("id"));
				
				makeRequestUserInfo(json.optString("userId"));
			}
		}
	}

	/**
	 * The id follows a slash, so userId "42" gives HTTP_HOST + RequestMethod.user + "/42". An
	 * absent userId makes optString return "", leaving a bare trailing slash.
	 */
	private void makeRequestUserInfo(String userId) {
		String url = Configuration.HTTP_HOST + RequestMethod.user + "/" + userId;

		RequestUtils.CreateGetRequest(this, url, new RequestResultListener() {

			@Override
			public void onResponseSuccess(String response) {
				praseUserJson(response);
			}

			@Override
			public void onResponseFail(String response) {
			}
		});
	}
	
	/**
	 * Copies the user record into the same preference keys FeedbackActivity reads. Missing string
	 * fields become "" and a missing zixinbi becomes 0, which are the org.json optString and
	 * optInt defaults. finish() runs only on this branch, so a reply with an error object keeps
	 * the login screen open.
	 */
	protected void praseUserJson(String response) {
		JSONObject json = Utils.string2json(response);
		if (json != null) {
			JSONObject error = json.optJSONObject("error");
			if (error != null) { // 错误
				String statusCode = error
						.optString("statusCode");
			} else {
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
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_login:
			// Both fields are trimmed before the checks, so a value of only spaces counts as
			// empty. The username is checked first, and either empty field gets the same toast.
			String username = edt_login_name.getText().toString().trim();
			String password = edt_login_password.getText().toString().trim();
			if (TextUtils.isEmpty(username)) {
				ToastUtils.getInstance().showToast(
						getString(R.string.input_acc_psw_not_null));
			} else if (TextUtils.isEmpty(password)) {
				ToastUtils.getInstance().showToast(
						getString(R.string.input_acc_psw_not_null));
			} else {
				makeRequestLogin(username, password);
			}

			break;

		case R.id.btn_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, REQUEST_REGISTER);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_REGISTER:
			// RegisterActivity sets RESULT_OK only after saving USER_NAME and attaching
			// USER_PASSWORD to its result intent, so data is non-null here. The name is read back
			// from preferences, not from the intent.
			if (resultCode == RESULT_OK) {
				edt_login_name.setText(SharedUtils
						.getInstance()
						.get()
						.getSharePrefString("USER_NAME",
								""));
				edt_login_password.setText(data.getStringExtra("USER_PASSWORD"));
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
	 * Shows the clear icon while its field has text and hides it when the field becomes empty. A
	 * click on the icon empties the field and gives it focus.
	 */
	private class MyTextWatcher implements TextWatcher{
		
		private EditText mEditText;
		private View cancelView;
		
		public MyTextWatcher(EditText editText, View cancelView){
			mEditText = editText;
			this.cancelView = cancelView;
			
			// Covers text already in the field at creation, since afterTextChanged reacts only to
			// later edits. An empty field leaves the icon's visibility as the layout set it.
			if(!TextUtils.isEmpty(mEditText.getText())){
				cancelView.setVisibility(View.VISIBLE);
			}
			
			cancelView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// setText(null) empties the field, and the afterTextChanged call that follows
					// sees empty text and hides the icon.
					mEditText.setText(null);
					mEditText.requestFocus();	
				}
			});
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if(!TextUtils.isEmpty(text)){
				cancelView.setVisibility(View.VISIBLE);
			}else{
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
