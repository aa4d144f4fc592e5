/*
 * Checks the ranking tab, the personal tab with its menu pages, feedback and logout, each reached
 * through the screens after a fresh launch. Users and goals are posted straight to the server, so
 * a tab shows them once it is opened or reopened.
 */
package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.going.activity.AboutActivity;
import com.lanvedor.going.activity.FeedbackActivity;
import com.lanvedor.going.activity.GainActivity;
import com.lanvedor.going.activity.LoginActivity;
import com.lanvedor.going.activity.MainTabActivity;
import com.lanvedor.going.activity.MissionActivity;
import com.lanvedor.going.activity.PublishActivity;
import com.lanvedor.going.http.HttpParams;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

public class CenterTest extends AppTestCase {

	@Test
	public void rankingListsTheTenRichestUsersByCoinsStoredAsStrings() throws Exception {
		// Eleven users with i*i coins, from 0 to 100, are sent as strings. The ranking must
		// compare the coins as numbers, since as text "9" sorts above "100", and it must show ten
		// rows, which leaves user0 out.
		for (int i = 0; i <= 10; i++) {
			post("user", HttpParams.getJson_CreateUser("user" + i, "pw", "用户" + i,
					String.valueOf(i * i)));
		}
		app.tab(1);

		String screen = app.screen();
		assertTrue(screen, screen.contains("0: 用户10 自信币为：100"));
		assertTrue(screen, screen.contains("1: 用户9 自信币为：81"));
		assertTrue(screen, screen.contains("9: 用户1 自信币为：1"));
		assertFalse(screen, screen.contains("10: "));
	}

	@Test
	public void personalTabAsksForLoginAndGoesBackHome() {
		app.tab(2);
		// Opening the personal tab while logged out shows the login page. Its left button leads
		// back to the tabs with home selected, marked by *.
		assertEquals(LoginActivity.class, app.top().getClass());
		app.click("title_btn_left");
		assertTrue(app.screen().contains("tabs: [目标*] [排行] [我的]"));
	}

	@Test
	public void personalCenterShowsCoinsAndOpensItsPages() {
		login("ann", "pw");
		// The count is written after login, so the 7 checked below has to come from this
		// preference.
		SharedUtils.getInstance().get().putSharePrefInteger("ZIXINBI", 7);
		app.tab(2);
		assertTrue(app.screen().contains("自信币：7"));
		String[] rows = { "layout_mission", "layout_gain", "layout_publish", "layout_about",
				"layout_feedback" };
		Class<?>[] pages = { MissionActivity.class, GainActivity.class, PublishActivity.class,
				AboutActivity.class, FeedbackActivity.class };
		// rows and pages pair up by index.
		for (int i = 0; i < rows.length; i++) {
			app.click(rows[i]);
			assertEquals(pages[i], app.top().getClass());
			app.click("title_btn_left");
			assertEquals(MainTabActivity.class, app.top().getClass());
		}
	}

	@Test
	public void feedbackIsStoredWithTheUser() throws Exception {
		login("ann", "pw");
		app.tab(2);
		app.click("layout_feedback");
		app.click("btn_feedback");
		assertEquals("请输入反馈内容", toast());
		assertTrue(app.server.records("feedback").isEmpty());
		app.type("edt_feedback", "很好用");
		app.click("btn_feedback");

		JSONObject feedback = app.server.records("feedback").get(0);
		assertEquals("很好用", feedback.getString("words"));
		assertEquals("ann", feedback.getString("username"));
		assertEquals("ann昵称", feedback.getString("nickname"));
		assertEquals(app.server.records("user").get(0).getString("id"),
				feedback.getString("user_id"));
		assertEquals("发布成功!", toast());
		assertEquals(MainTabActivity.class, app.top().getClass());
	}

	@Test
	public void logoutAsksFirstThenClearsTheUser() throws Exception {
		login("ann", "pw");
		// One goal in progress is posted straight to the server, and leaving home and coming back
		// makes the list read it.
		post("subject", HttpParams.getJson_CreateSubject(SharedUtils.getInstance().get()
				.getSharePrefString("USER_ID", ""), "跑步", "21", "0", "每天"));
		app.tab(1);
		app.tab(0);
		assertTrue(app.screen().contains("全部目标：1 已完成：0 进行中：1"));
		app.tab(2);
		app.click("btn_logout");
		assertTrue(app.screen().contains("确定退出登录吗？"));
		// In the confirm dialog, button2 cancels and button3, clicked below, confirms.
		app.click("button2");
		assertTrue(Utils.checkLogined());

		app.click("btn_logout");
		app.click("button3");
		assertFalse(Utils.checkLogined());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tabs: [目标*] [排行] [我的]"));
		// Logging out also empties the home counts and returns to the first tab.
		assertTrue(screen, screen.contains("全部目标：0 已完成：0 进行中：0"));
		app.tab(2);
		assertEquals(LoginActivity.class, app.top().getClass());
	}
}
