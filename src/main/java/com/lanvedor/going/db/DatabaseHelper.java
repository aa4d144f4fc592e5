/*
 * Opens the app's single ORMLite SQLite database, which holds the SubjectItem and SignData tables.
 * getInstance keeps one helper per process built on the application context. Tables are created on
 * first open and again on a version upgrade, and the two typed DAOs are created on first request
 * and cached until close clears them. SQLSubjectItemDao and SQLSignDataDao reach the tables
 * through this helper.
 */
package com.lanvedor.going.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanvedor.going.entity.SignData;
import com.lanvedor.going.entity.SubjectItem;
import com.lanvedor.going.utils.LogUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "shc_going.db";
	/**
	 * Raising this value makes the open helper call onUpgrade on existing installs.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Set by getInstance; both DAO wrapper classes obtain the helper through that method.
	 */
	public static DatabaseHelper mDatabaseHelper = null;

	private RuntimeExceptionDao<SignData, Integer> SignDataDao = null;
	private RuntimeExceptionDao<SubjectItem, String> SubjectItemDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * use singleton
	 */
	public synchronized static DatabaseHelper getInstance(Context context) {
		// Holding the application context keeps the helper from retaining an activity; context
		// must not be null.
		Context appContext = context.getApplicationContext();
		if (mDatabaseHelper == null) {
			// The static method is already synchronized on DatabaseHelper.class, the same lock
			// taken here, so only one helper is ever built.
			synchronized (DatabaseHelper.class) {
				if (mDatabaseHelper == null) {
					mDatabaseHelper = new DatabaseHelper(appContext);
				}
			}
		}
		return mDatabaseHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource) {
		LogUtils.i(DatabaseHelper.class.getName(), "onCreate");
		createTable();
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.i(DatabaseHelper.class.getName(), "onUpgrade");
		// Upgrading reuses creation; because tables are created only if absent, existing tables
		// keep their columns and rows.
		onCreate(sqLiteDatabase, connectionSource);
	}

	/**
	 * Any SQLException is logged and rethrown as a RuntimeException, so a failed creation aborts
	 * the open.
	 */
	public void createTable() {
		try {
			TableUtils.createTableIfNotExists(connectionSource,
					SubjectItem.class);
			TableUtils.createTableIfNotExists(connectionSource, SignData.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drops both tables, with the true flag telling ORMLite to ignore errors for a table that is
	 * already gone; createTable must run again before the DAOs are used.
	 */
	public void dropAll(boolean chatclear, boolean citydata) {
		try {
			TableUtils.dropTable(connectionSource, SubjectItem.class, true);
			TableUtils.dropTable(connectionSource, SignData.class, true);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Created once and cached; later calls return the same DAO until close.
	 */
	public RuntimeExceptionDao<SignData, Integer> getSignDataDao() {
		if (SignDataDao == null) {
			SignDataDao = getRuntimeExceptionDao(SignData.class);
		}
		return SignDataDao;
	}

	public RuntimeExceptionDao<SubjectItem, String> getSubjectItemDao() {
		if (SubjectItemDao == null) {
			SubjectItemDao = getRuntimeExceptionDao(SubjectItem.class);
		}
		return SubjectItemDao;
	}

	@Override
	public void close() {
		// Clearing the cached DAOs makes the next getter call create fresh ones for the reopened
		// connection.
		super.close();
		SubjectItemDao = null;
		SignDataDao = null;
	}

}
