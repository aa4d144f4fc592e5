/*
 * Checks the launch screen text: MainTabActivity on top, the first of three tabs marked current,
 * all goal counts at zero, and the title_btn_right image showing.
 */
package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.going.activity.MainTabActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void launcherShowsHomeTabWithEmptyCountsWhenLoggedOut() {
		assertEquals(MainTabActivity.class, app.top().getClass());
		String screen = app.screen();
		assertTrue(screen, screen.contains("tabs: [目标*] [排行] [我的]"));
		assertTrue(screen, screen.contains("全部目标：0 已完成：0 进行中：0"));
		assertTrue(screen, screen.contains("(title_btn_right)"));
	}
}
