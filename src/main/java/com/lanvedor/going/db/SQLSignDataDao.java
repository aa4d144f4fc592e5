/*
 * Wraps ORMLite queries on SignData rows obtained through DatabaseHelper. getInstance lazily makes
 * one instance per process, but init must be called with a context before any other method,
 * otherwise dbHelper is null. Lookups filter by goal and user, optionally by year and month or an
 * exact date. A SQLException is printed and the method returns its default: an empty list, false
 * or zero.
 */
package com.lanvedor.going.db;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lanvedor.going.entity.SignData;

import java.sql.SQLException;
import java.util.ArrayList;

public class SQLSignDataDao {
	private Context mContext;
	public static SQLSignDataDao mSQLSignDataDao;
	private DatabaseHelper dbHelper = null;

	public void init(Context context) {
		mContext = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public static SQLSignDataDao getInstance() {
		if (mSQLSignDataDao == null) {
			mSQLSignDataDao = new SQLSignDataDao();
		}
		return mSQLSignDataDao;
	}

	public void insert(SignData item) {
		// createOrUpdate inserts the row, or overwrites the stored row with the same id.
		dbHelper.getSignDataDao().createOrUpdate(item);
	}

	public ArrayList<SignData> getDataList(final String user_id,
			final String goal_id) {
		// Passing -1 for year and month turns the date filter off.
		return getDataList(user_id, goal_id, -1, -1);
	}

	public ArrayList<SignData> getDataList(final String user_id,
			final String goal_id, int year, int month) {
		ArrayList<SignData> datalist = new ArrayList<SignData>();
		QueryBuilder<SignData, Integer> query = dbHelper.getSignDataDao()
				.queryBuilder();
		try {
			Where<SignData, Integer> where = query.where();
			where.eq("goal_id", goal_id).and()
					.eq("user_id", user_id);
			// The filter applies only when both are above zero; a month of 0 or a year of -1
			// returns all of the user's rows for the goal.
			if (year > 0 && month > 0) {
				where.and().eq("year", year).and()
						.eq("month", month);
			}
			datalist.addAll(query.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datalist;
	}
	
	/**
	 * True when at least one row matches the goal, the exact date string and the user.
	 */
	public boolean hasDate(final String user_id, final String goal_id, final String date) {
		boolean has = false;
		QueryBuilder<SignData, Integer> query = dbHelper.getSignDataDao()
				.queryBuilder();
		try {
			query.where().eq("goal_id", goal_id).and()
					.eq("date", date).and().eq("user_id", user_id);
			if (query.query().size() > 0) {
				has = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return has;
	}

	/**
	 * Counts the user's rows for one goal; here goal_id is an int, compared against the same
	 * column that getDataList matches with a String.
	 */
	public long countof(final String user_id, int goal_id) {
		long count = 0;
		QueryBuilder<SignData, Integer> query = dbHelper.getSignDataDao()
				.queryBuilder();
		try {
			query.where().eq("goal_id", goal_id).and()
					.eq("user_id", user_id);
			count = query.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Synchronized on this instance; returns true whenever the delete statement runs, even if no
	 * row matched.
	 */
	public synchronized boolean delete(String user_id, int goal_id) {
		boolean result;
		DeleteBuilder<SignData, Integer> delete = dbHelper.getSignDataDao()
				.deleteBuilder();
		try {
			delete.where().eq("goal_id", goal_id).and()
					.eq("user_id", user_id);
			delete.delete();
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Deletes every SignData row for all users, not just one.
	 */
	public void Clear() {
		try {
			dbHelper.getSignDataDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
