/*
 * Holds one goal record that ORMLite maps to the table_subject_item table, and that can also be
 * built from a server JSON object. It is Serializable, so MainFragment can pass it to the detail
 * screen as an Intent extra. Every field except today_signed carries @DatabaseField, so
 * today_signed is never stored and must be recomputed by the screen that shows it.
 */
package com.lanvedor.going.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.lanvedor.going.utils.Params;

import java.io.Serializable;

import org.json.JSONObject;

@DatabaseTable(tableName = "table_subject_item")
public class SubjectItem implements Serializable {

	/**
	 * id = true makes this string the primary key, so rows are keyed by the id string itself
	 * rather than by a generated number.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String user_id;
	@DatabaseField
	private String goal_name;
	@DatabaseField
	private String des;
	@DatabaseField
	private int days_goal = Params.DAYS_GOAL;
	@DatabaseField
	private int days_work = 0;
	@DatabaseField
	private Boolean isdone = false;
	/**
	 * MainFragment sets this on each refresh from local sign records and server timestamps.
	 */
	private boolean today_signed = false;

	@DatabaseField
	private String createdAt;
	@DatabaseField
	private String updatedAt;

	public SubjectItem() {
	}

	/**
	 * The opt getters return defaults instead of throwing when a key is missing: an empty string
	 * for optString, 0 for optInt and false for optBoolean. The JSON key is is_done while the
	 * field is isdone.
	 */
	public SubjectItem(JSONObject json) {
		this.id = json.optString("id");
		this.user_id = json.optString("user_id");
		this.goal_name = json.optString("goal_name");
		this.days_goal = json.optInt("days_goal");
		this.days_work = json.optInt("days_work");
		this.des = json.optString("des");
		this.isdone = json.optBoolean("is_done");
		this.createdAt = json.optString("createdAt");
		this.updatedAt = json.optString("updatedAt");
		if (isdone == null) {
			isdone = false;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoal_name() {
		return goal_name;
	}

	public void setGoal_name(String goal_name) {
		this.goal_name = goal_name;
	}

	public int getDays_goal() {
		return days_goal;
	}

	public void setDays_goal(int days_goal) {
		this.days_goal = days_goal;
	}

	public int getDays_work() {
		return days_work;
	}

	public void setDays_work(int days_work) {
		this.days_work = days_work;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Boolean getIsdone() {
		return isdone;
	}

	public void setIsdone(Boolean isdone) {
		this.isdone = isdone;
	}

	public boolean isToday_signed() {
		return today_signed;
	}

	public void setToday_signed(boolean today_signed) {
		this.today_signed = today_signed;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

}
