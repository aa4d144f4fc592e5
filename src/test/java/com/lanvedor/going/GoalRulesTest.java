/*
 * Tests two rules below the screens. SignCalendar must keep each mark and day background on its
 * own date as the months change. The check-in and goal DAOs must filter by user, goal and month,
 * and must replace or delete goals by id.
 */
package com.lanvedor.going;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.going.custom.SignCalendar;
import com.lanvedor.going.db.SQLSignDataDao;
import com.lanvedor.going.db.SQLSubjectItemDao;
import com.lanvedor.going.entity.SignData;
import com.lanvedor.going.entity.SubjectItem;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.GregorianCalendar;

public class GoalRulesTest extends AppTestCase {

	/** The background drawable of the day cell showing that day, 0 for none. */
	private static int background(SignCalendar calendar, String day) {
		// Child 0 is the weekday header. The first cell whose text equals day is taken, and that
		// cell is unique because blank cells carry no number.
		for (int row = 1; row < calendar.getChildCount(); row++) {
			ViewGroup line = (ViewGroup) calendar.getChildAt(row);
			for (int col = 0; col < line.getChildCount(); col++) {
				TextView cell = (TextView) line.getChildAt(col);
				if (cell.getText().toString().equals(day)) {
					// Robolectric records which resource a drawable was created from, so it can be
					// compared with the drawable id directly.
					return cell.getBackground() == null ? 0
							: shadowOf(cell.getBackground()).getCreatedFromResId();
				}
			}
		}
		throw new AssertionError("no day " + day);
	}

	@Test
	public void calendarKeepsMarksWithTheirDatesAcrossMonthsAndYears() {
		SignCalendar calendar = new SignCalendar(app.top(), null);
		final int[] shown = new int[2];
		calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				shown[0] = year;
				shown[1] = month;
			}
		});
		// December 2026 starts on a Tuesday, so day 1 sits in the third cell of the first week
		// row.
		calendar.showCalendar(2026, 12);
		assertEquals("1", ((TextView) ((ViewGroup) calendar.getChildAt(1)).getChildAt(2)).getText());
		// Drawable 0 asks for the default tag drawable. The January dates are stored now but only
		// shown after nextMonth.
		calendar.addMarks(Arrays.asList("2026-12-03", "2027-01-31"), 0);
		calendar.setCalendarDayBgColor("2027-01-05", R.drawable.bg_sign_today);
		assertEquals(R.drawable.calendar_bg_tag, background(calendar, "3"));
		assertEquals(0, background(calendar, "5"));

		calendar.nextMonth();
		assertEquals(2027, shown[0]);
		assertEquals(1, shown[1]);
		assertEquals(1, calendar.getCalendarMonth());
		assertEquals(R.drawable.bg_sign_today, background(calendar, "5"));
		assertEquals(R.drawable.calendar_bg_tag, background(calendar, "31"));
		// Day 3 of January has no mark, which shows the December mark did not carry over by day
		// number.
		assertEquals(0, background(calendar, "3"));

		calendar.lastMonth();
		// Two steps back land on November 2026, where the December mark must not appear, and one
		// step forward shows it again.
		calendar.lastMonth();
		assertEquals(2026, calendar.getCalendarYear());
		assertEquals(11, shown[1]);
		assertEquals(0, background(calendar, "3"));
		calendar.nextMonth();
		assertEquals(R.drawable.calendar_bg_tag, background(calendar, "3"));
	}

	@Test
	public void daosFilterAndDeleteByUserGoalAndMonth() throws Exception {
		SQLSignDataDao signs = SQLSignDataDao.getInstance();
		// GregorianCalendar counts months from 0, so 10 is November and 11 is December. SignData
		// stores the month as 1 to 12, which is why the query below asks for 12.
		signs.insert(new SignData("u1", "g1", new GregorianCalendar(2026, 10, 30).getTime()));
		signs.insert(new SignData("u1", "g1", new GregorianCalendar(2026, 11, 1).getTime()));
		signs.insert(new SignData("u1", "g2", new GregorianCalendar(2026, 11, 1).getTime()));
		signs.insert(new SignData("u2", "g1", new GregorianCalendar(2026, 11, 2).getTime()));
		// u1 with g1 matches two rows, one in November and one in December, and the month query
		// keeps only the December one.
		assertEquals(2, signs.getDataList("u1", "g1").size());
		assertEquals("2026-12-01", signs.getDataList("u1", "g1", 2026, 12).get(0).getDate());
		assertEquals(1, signs.getDataList("u1", "g1", 2026, 12).size());
		assertTrue(signs.hasDate("u1", "g1", "2026-11-30"));
		assertFalse(signs.hasDate("u2", "g1", "2026-12-01"));

		SQLSubjectItemDao goals = SQLSubjectItemDao.getInstance();
		goals.insert(new SubjectItem(new JSONObject("{\"id\":\"a\",\"user_id\":\"u1\"}")));
		goals.insert(new SubjectItem(new JSONObject("{\"id\":\"b\",\"user_id\":\"u2\"}")));
		// A goal inserted with an id already stored is expected to replace it, so u1 still has one
		// goal, now with days_work 2.
		goals.insert(new SubjectItem(new JSONObject("{\"id\":\"a\",\"user_id\":\"u1\",\"days_work\":2}")));
		assertEquals(1, goals.getDataList("u1").size());
		assertEquals(2, goals.getDataList("u1").get(0).getDays_work());
		assertTrue(goals.delete("u1", "a"));
		assertEquals(0, goals.getDataList("u1").size());
		assertEquals(1, goals.getDataList("u2").size());
	}
}
