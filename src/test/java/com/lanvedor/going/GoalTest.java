/*
 * Tests the goal flow through the screens: the home list and its counts, the limit on goals in
 * progress, adding a goal, checking in and reaching the goal. Goals are created and updated
 * straight on the server through the app's request helpers. The home tab is then reopened so that
 * the list shows them.
 */
package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanvedor.going.activity.LoginActivity;
import com.lanvedor.going.activity.MainTabActivity;
import com.lanvedor.going.activity.SubjectAddActivity;
import com.lanvedor.going.activity.SubjectDetailActivity;
import com.lanvedor.going.db.SQLSignDataDao;
import com.lanvedor.going.entity.SubjectItem;
import com.lanvedor.going.http.HttpParams;
import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.utils.Configuration;
import com.lanvedor.going.utils.SharedUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GoalTest extends AppTestCase {

	private String userId() {
		return SharedUtils.getInstance().get().getSharePrefString("USER_ID", "");
	}

	private JSONObject goal(String name, String des) throws Exception {
		// Each goal is posted with "21" and "0", which the home list shows as 0 days kept and 21
		// days left.
		return post("subject", HttpParams.getJson_CreateSubject(userId(), name, "21", "0", des));
	}

	private void update(String id, String daysWork, String isDone) {
		RequestUtils.CreatePutJsonRequest(null, Configuration.HTTP_HOST + "subject/" + id,
				HttpParams.getJson_UpdateSubject(daysWork, isDone), listener);
		app.settle();
	}

	/** Leaves the home tab and comes back, so the list is read again. */
	private void refreshHome() {
		app.tab(1);
		app.tab(0);
	}

	@Test
	public void homeListShowsTheServersGoalsWithCounts() throws Exception {
		login("ann", "pw");
		goal("跑步", "每天三公里");
		// The description starts with "error", and the list below must still show it in full.
		JSONObject done = goal("早睡", "error 不再熬夜");
		update(done.getString("id"), "21", "true");
		refreshHome();

		String screen = app.screen();
		assertTrue(screen, screen.contains("全部目标：2 已完成：1 进行中：1"));
		assertTrue(screen, screen.contains("0: [跑步] 每天三公里 已坚持 0天 剩余 21天"));
		assertTrue(screen, screen.contains("1: [早睡] error 不再熬夜 已坚持 21天 已完成 今日已打卡"));
	}

	@Test
	public void addButtonsNeedLoginAndAtMostTenGoalsInProgress() throws Exception {
		app.click("btn_add");
		assertEquals(LoginActivity.class, app.top().getClass());
		app.click("title_btn_left");
		login("ann", "pw");
		JSONObject first = goal("目标0", "描述");
		// This makes ten goals in progress in all. The add button then stays on home with a toast,
		// and finishing one goal frees a slot.
		for (int i = 1; i < 10; i++) {
			goal("目标" + i, "描述");
		}
		refreshHome();
		app.click("title_btn_right");
		assertEquals(MainTabActivity.class, app.top().getClass());
		assertEquals("最多同时进行10个目标", toast());

		update(first.getString("id"), "21", "true");
		refreshHome();
		app.click("btn_add");
		assertEquals(SubjectAddActivity.class, app.top().getClass());
	}

	@Test
	public void addGoalPicksACategoryAndStoresTheGoal() throws Exception {
		login("ann", "pw");
		app.click("btn_add");
		// The first btn_add opens the add page from home, and the second submits it with no name.
		app.click("btn_add");
		assertEquals("请输入目标名称", toast());
		app.click("btn_goal");
		// Picks index 2 of the category wheel, which fills the name field that the next check
		// reads.
		app.act("pick wheelview_goal 2");
		app.act("back");
		assertTrue(app.screen().contains("[edt_subject_name: 学习]"));
		app.click("btn_add");
		assertEquals("请输入目标描述", toast());
		assertTrue(app.server.records("subject").isEmpty());
		app.type("edt_subject_des", "每天读书一小时");
		app.click("btn_add");

		JSONObject stored = app.server.records("subject").get(0);
		assertEquals(userId(), stored.getString("user_id"));
		assertEquals(21, stored.getInt("days_goal"));
		assertEquals(MainTabActivity.class, app.top().getClass());
		assertTrue(app.screen().contains("0: [学习] 每天读书一小时 已坚持 0天 剩余 21天"));
	}

	@Test
	public void checkInMarksTodayAndEarnsACoin() throws Exception {
		login("ann", "pw");
		goal("跑步", "每天三公里");
		refreshHome();
		app.row("listview_main_subject", 0);
		assertTrue(app.screen().contains("[btn_signIn: 打卡]"));
		app.click("btn_signIn");

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// The day of the month without a leading zero, as the calendar cells show it.
		String day = String.valueOf(Integer.parseInt(today.substring(8)));
		String screen = app.screen();
		// Today's cell may open a week row or follow another cell, so the text before the day is
		// either a space or a line break.
		assertTrue(screen, screen.contains(" " + day + "{bg_sign_today}")
				|| screen.contains("\n" + day + "{bg_sign_today}"));
		assertTrue(screen, screen.contains("[btn_signIn: 今日已完成，明日继续 (disabled)]"));
		assertTrue(screen, screen.contains("打卡成功，获得1个自信币"));
		assertEquals("1", app.server.records("subject").get(0).getString("days_work"));
		assertEquals("1", app.server.records("user").get(0).getString("zixinbi"));

		// Closing the success dialog returns to home. Reopening the goal then shows today with the
		// plain mark instead of the today background.
		app.click("button3");
		assertEquals(MainTabActivity.class, app.top().getClass());
		assertTrue(app.screen().contains("已坚持 1天 剩余 20天 今日已打卡"));
		app.row("listview_main_subject", 0);
		assertTrue(app.screen().contains(day + "{calendar_bg_tag}"));
	}

	@Test
	public void reachingTheGoalMarksItDoneAndAddsAHundredCoins() throws Exception {
		login("ann", "pw");
		SubjectItem item = new SubjectItem(goal("跑步", "每天三公里"));
		// Twenty days are done locally, so this check-in is the 21st and reaches the goal. One
		// coin for the day plus 100 for finishing gives 101.
		item.setDays_work(20);
		// Opens the detail page straight with the edited item, so the page counts from 20 while
		// the server still holds 0 days.
		app.start(new Intent(app.top(), SubjectDetailActivity.class)
				.putExtra("subject_item", item));
		app.click("btn_signIn");

		assertTrue(app.screen().contains("打卡成功，获得101个自信币"));
		JSONObject stored = app.server.records("subject").get(0);
		assertEquals("21", stored.getString("days_work"));
		assertEquals("true", stored.getString("is_done"));
		assertEquals("101", app.server.records("user").get(0).getString("zixinbi"));
	}

	@Test
	public void aGoalTheServerUpdatedTodayCountsAsCheckedIn() throws Exception {
		login("ann", "pw");
		JSONObject fresh = goal("跑步", "每天三公里");
		JSONObject updated = goal("读书", "一小时");
		// A goal updated on the server today is expected to count as checked in, both in the list
		// and as a stored SignData row. The goal left untouched must not count.
		update(updated.getString("id"), "3", "false");
		refreshHome();

		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(app.screen().contains("1: [读书] 一小时 已坚持 3天 剩余 18天 今日已打卡"));
		assertTrue(SQLSignDataDao.getInstance().hasDate(userId(), updated.getString("id"), today));
		assertFalse(SQLSignDataDao.getInstance().hasDate(userId(), fresh.getString("id"), today));
		app.row("listview_main_subject", 1);
		assertEquals(SubjectDetailActivity.class, app.top().getClass());
		assertTrue(app.screen().contains("(disabled)"));
	}
}
