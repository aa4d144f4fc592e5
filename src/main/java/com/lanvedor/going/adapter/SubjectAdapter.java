/*
 * Binds a list of SubjectItem records to list rows, showing each goal's name, description, days
 * worked, either the remaining days or a done hint, a mark for items signed today, and a
 * background that shades from white to green as progress grows. refresh replaces the whole backing
 * list and redraws. getView reuses recycled rows through a ViewHolder kept in the row's tag, so
 * the subviews are looked up only when a row is first inflated.
 */
package com.lanvedor.going.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvedor.going.R;
import com.lanvedor.going.entity.SubjectItem;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter: refresh copies the caller's items into it rather than keeping the
	 * caller's list.
	 */
	private ArrayList<SubjectItem> datalist;

	public SubjectAdapter(Context context) {
		this.context = context;
		datalist = new ArrayList<SubjectItem>();
	}

	/**
	 * A null argument is ignored and leaves the current rows shown; an empty list clears every
	 * row.
	 */
	public void refresh(List<SubjectItem> results) {
		if (null != results) {
			datalist.clear();
			datalist.addAll(results);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not a particular item, after a
		// refresh.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SubjectItem item = datalist.get(position);
		ViewHolder viewHolder;
		// Only a brand-new row is inflated and searched for subviews; a recycled row already
		// carries its holder as its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_item_main_subject, null);
			viewHolder.layout_subject_item = convertView
					.findViewById(R.id.layout_subject_item);
			viewHolder.tv_subject_goalname = (TextView) convertView
					.findViewById(R.id.tv_subject_goalname);
			viewHolder.tv_subject_days = (TextView) convertView
					.findViewById(R.id.tv_subject_days);
			viewHolder.tv_subject_des = (TextView) convertView
					.findViewById(R.id.tv_subject_des);
			viewHolder.tv_subject_days1 = (TextView) convertView
					.findViewById(R.id.tv_subject_days1);
			viewHolder.tv_subject_days_hint1 = (TextView) convertView
					.findViewById(R.id.tv_subject_days_hint1);
			viewHolder.tv_subject_done = (TextView) convertView
					.findViewById(R.id.tv_subject_done);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_subject_goalname.setText("[" + item.getGoal_name()
				+ "]");
		viewHolder.tv_subject_des.setText(item.getDes());
		viewHolder.tv_subject_days.setText(item.getDays_work() + "天");
		// Done items hide the remaining-days field; otherwise remaining is goal minus worked, e.g.
		// a goal of 30 with 12 worked shows 18.
		if (item.getIsdone()) {
			viewHolder.tv_subject_days_hint1.setText(R.string.subject_done_hint);
			viewHolder.tv_subject_days1.setVisibility(View.GONE);
		} else {
			viewHolder.tv_subject_days_hint1.setText(R.string.subject_do_hint);
			viewHolder.tv_subject_days1.setVisibility(View.VISIBLE);
			viewHolder.tv_subject_days1.setText(item.getDays_goal()
					- item.getDays_work() + "天");
		}
		viewHolder.layout_subject_item.setBackgroundColor(getColor(item));
		if (item.getIsdone()) {
			
		}
		// Both branches set visibility so a recycled row never keeps the signed mark of the item
		// it showed before.
		if (item.isToday_signed()) {
			viewHolder.tv_subject_done.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_subject_done.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * The work/goal ratio is capped at 1, then red and blue fall from 255 toward 0 while green
	 * stays 255: 15 of 30 days gives 0.5 and rgb(127,255,127); 40 of 30 caps to 1 and gives
	 * rgb(0,255,0).
	 */
	private int getColor(SubjectItem item) {
		float per = (float) (item.getDays_work() * 1.0 / item.getDays_goal());
		per = Math.min(per, 1);
		int r = (int) (255 * (1 - per));
		int g = 255;
		int b = (int) (255 * (1 - per));
		return Color.rgb(r, g, b);
	}

	/**
	 * Caches one row's subviews so rebinding a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		View layout_subject_item;
		TextView tv_subject_goalname;
		TextView tv_subject_des;
		TextView tv_subject_days;
		TextView tv_subject_days1;
		TextView tv_subject_days_hint1;
		TextView tv_subject_done;
	}
}
