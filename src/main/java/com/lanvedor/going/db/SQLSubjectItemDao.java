/*
 * Wraps ORMLite queries on SubjectItem rows obtained through DatabaseHelper. getInstance lazily
 * makes one instance per process, and init must be called with a context before any query, or
 * dbHelper is null. Items are read, counted and deleted per user, optionally filtered by done
 * state. A SQLException is printed and the method returns an empty list, zero or false.
 */
package com.lanvedor.going.db;

import android.content.Context;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lanvedor.going.entity.SubjectItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SQLSubjectItemDao {
	private Context mContext;
	public static SQLSubjectItemDao mSQLSubjectItemDao;
	private DatabaseHelper dbHelper = null;

	public void init(Context context) {
		mContext = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public static SQLSubjectItemDao getInstance() {
		if (mSQLSubjectItemDao == null) {
			mSQLSubjectItemDao = new SQLSubjectItemDao();
		}
		return mSQLSubjectItemDao;
	}

	public void insert(SubjectItem item) {
		// createOrUpdate inserts the item, or replaces the stored item with the same String id.
		dbHelper.getSubjectItemDao().createOrUpdate(item);
	}

	/**
	 * Returns only the user's items whose isdone column equals the given flag.
	 */
	public List<SubjectItem> getDataList(final String user_id,
			final Boolean isdone) {
		ArrayList<SubjectItem> datalist = new ArrayList<SubjectItem>();
		QueryBuilder<SubjectItem, String> query = dbHelper.getSubjectItemDao()
				.queryBuilder();
		try {
			query.where().eq("isdone", isdone).and()
					.eq("user_id", user_id);
			datalist.addAll(query.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datalist;
	}

	/**
	 * Returns all of the user's items, done or not.
	 */
	public List<SubjectItem> getDataList(final String user_id) {
		ArrayList<SubjectItem> datalist = new ArrayList<SubjectItem>();
		QueryBuilder<SubjectItem, String> query = dbHelper.getSubjectItemDao()
				.queryBuilder();
		try {
			query.where().eq("user_id", user_id);
			datalist.addAll(query.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return datalist;
	}

	public long countof(final String user_id) {
		long count = 0;
		QueryBuilder<SubjectItem, String> query = dbHelper.getSubjectItemDao()
				.queryBuilder();
		try {
			query.where().eq("user_id", user_id);
			count = query.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * The goal_id argument is matched against the item's own id column; returns true whenever the
	 * statement runs, even if nothing matched.
	 */
	public synchronized boolean delete(String user_id, String goal_id) {
		boolean result;
		DeleteBuilder<SubjectItem, String> delete = dbHelper.getSubjectItemDao()
				.deleteBuilder();
		try {
			delete.where().eq("id", goal_id).and()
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
	 * Deletes every SubjectItem row for all users.
	 */
	public void Clear() {
		try {
			dbHelper.getSubjectItemDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
