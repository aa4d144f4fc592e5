package com.lanvedor.going.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * One check-in of a user on a goal, stored in table_sign_data; date is "yyyy-MM-dd", year and
 * month (1 to 12) are kept apart so a month can be queried.
 */
@DatabaseTable(tableName = "table_sign_data")
public class SignData {

	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private String user_id;
	@DatabaseField
	private String goal_id;
	@DatabaseField
	private String date;
	@DatabaseField
	private int year;
	@DatabaseField
	private int month;

	/**
	 * No-argument constructor for ORMLite to build rows read from the table.
	 */
	public SignData() {
	}

	public SignData(String user_id, String goal_id, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.user_id = user_id;
		this.goal_id = goal_id;
		// The formatter and the Calendar both use the default time zone, so date, year and month
		// agree.
		this.date = new SimpleDateFormat("yyyy-MM-dd").format(date);
		this.year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based; the stored month is 1 to 12.
		this.month = calendar.get(Calendar.MONTH) + 1;
	}

	public String getDate() {
		return date;
	}
}
