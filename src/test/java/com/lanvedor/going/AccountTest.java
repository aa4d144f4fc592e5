/*
 * Drives sign-up and sign-in through the real screens, then checks both what the server stored and
 * what stays in preferences. It covers a full register that hands the name and password over to
 * the login form and the register validation toasts in order. It also covers a login that saves
 * the user's id and nickname but not the password, and a register sent with a changed app key,
 * which the server refuses.
 */
package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.lanvedor.going.activity.LoginActivity;
import com.lanvedor.going.activity.MainTabActivity;
import com.lanvedor.going.activity.RegisterActivity;
import com.lanvedor.going.utils.Configuration;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestCase {

	@Test
	public void registerCreatesTheUserAndFillsTheLoginForm() {
		app.click("title_btn_right");
		app.click("btn_register");
		app.type("edt_register_name", "alice");
		app.type("edt_register_nickname", "小爱");
		app.type("edt_register_password", "pw1");
		app.type("edt_register_password2", "pw1");
		app.click("btn_register");

		JSONObject user = app.server.records("user").get(0);
		assertEquals("alice", user.optString("username"));
		assertEquals("小爱", user.optString("nickname"));
		assertEquals(LoginActivity.class, app.top().getClass());
		assertTrue(app.screen().contains("[edt_login_name: alice]"));
		assertTrue(app.screen().contains("[edt_login_password: pw1]"));
		// Registering fills the login form but must not save the password in preferences.
		assertEquals("", SharedUtils.getInstance().get().getSharePrefString("USER_PASSWORD", ""));
	}

	@Test
	public void registerRefusesEmptyFieldsAndDifferentPasswordsAndSendsNothing() {
		app.click("btn_add");
		// The first btn_register opens the form from the login page, and the second submits it
		// empty. Each later click then reports the next missing or mismatched field.
		app.click("btn_register");
		app.click("btn_register");
		assertEquals("用户名不能为空", toast());
		app.type("edt_register_name", "alice");
		app.click("btn_register");
		assertEquals("密码不能为空", toast());
		app.type("edt_register_password", "pw");
		app.click("btn_register");
		assertEquals("请再次输入密码", toast());
		app.type("edt_register_password2", "px");
		app.click("btn_register");
		assertEquals("两次输入的密码不一致", toast());
		assertEquals(RegisterActivity.class, app.top().getClass());
		assertTrue(app.server.records("user").isEmpty());
	}

	@Test
	public void loginStoresTheUserAndCloses() {
		login("bob", "secret");

		assertEquals(MainTabActivity.class, app.top().getClass());
		assertTrue(Utils.checkLogined());
		JSONObject user = app.server.records("user").get(0);
		assertEquals(user.optString("id"), SharedUtils.getInstance().get()
				.getSharePrefString("USER_ID", ""));
		assertEquals("bob昵称", SharedUtils.getInstance().get()
				.getSharePrefString("USER_NICKNAME", ""));
		assertEquals("", SharedUtils.getInstance().get().getSharePrefString("USER_PASSWORD", ""));
		// Any progress dialog shown during the login must have carried the loading text.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) {
				assertEquals("loading...", shadowOf((ProgressDialog) dialog).getMessage());
			}
		}
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswords() {
		login("bob", "secret");
		// After logOut, btn_add on the home tab opens the login page again.
		Utils.logOut();
		app.click("btn_add");
		app.click("btn_login");
		assertEquals("账号和密码不能为空", toast());
		app.type("edt_login_name", "bob");
		app.click("btn_login");
		assertEquals("账号和密码不能为空", toast());

		app.type("edt_login_password", "wrong");
		app.click("btn_login");
		assertEquals(LoginActivity.class, app.top().getClass());
		assertFalse(Utils.checkLogined());
		assertEquals("", SharedUtils.getInstance().get().getSharePrefString("TOKEN", ""));
	}

	@Test
	public void serverRefusesAnAppKeyNotSignedWithTheAppsKey() {
		String key = Configuration.APICLOUD_APPKEY;
		// The key is a static field shared by all tests, so the finally block restores it even
		// when a step throws.
		Configuration.APICLOUD_APPKEY = "another key";
		try {
			app.tab(2);
			app.click("btn_register");
			app.type("edt_register_name", "eve");
			app.type("edt_register_password", "pw");
			app.type("edt_register_password2", "pw");
			app.click("btn_register");
		} finally {
			Configuration.APICLOUD_APPKEY = key;
		}
		assertEquals(RegisterActivity.class, app.top().getClass());
		assertTrue(app.server.records("user").isEmpty());
	}
}
