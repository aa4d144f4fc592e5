package com.lanvedor.going;

import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.interfaces.RequestResultListener;
import com.lanvedor.going.utils.Configuration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts the app from its launcher against a new APICloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Start app;

	@Before
	public void launch() throws Exception {
		// A new app and server for every test, so no records or login carry over.
		app = Start.launch();
	}

	@After
	public void close() {
		app.close();
	}

	/** Registers and logs in through the screens, from the home tab. */
	protected void login(String name, String password) {
		// Tab 2 leads to login when nobody is logged in; registering fills the login form, so
		// btn_login sends the same name and password.
		app.tab(2);
		app.click("btn_register");
		app.type("edt_register_name", name);
		app.type("edt_register_nickname", name + "昵称");
		app.type("edt_register_password", password);
		app.type("edt_register_password2", password);
		app.click("btn_register");
		app.click("btn_login");
	}

	/** The last answer a request made with listener got. */
	protected String answer;

	protected RequestResultListener listener = new RequestResultListener() {
		@Override
		public void onResponseSuccess(String response) {
			answer = response;
		}

		@Override
		public void onResponseFail(String error) {
			// Failures get a prefix, so post fails on parsing instead of returning a wrong record.
			answer = "fail: " + error;
		}
	};

	/** Stores a record on the server through the app's request helper, as a screen would. */
	protected JSONObject post(String model, JSONObject body) throws Exception {
		RequestUtils.CreatePostJsonRequest(null, Configuration.HTTP_HOST + model, body, listener);
		// Runs the pending work until the request has answered and answer is set.
		app.settle();
		return new JSONObject(answer);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
