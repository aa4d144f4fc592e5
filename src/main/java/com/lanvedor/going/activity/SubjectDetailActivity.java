/*
 * Shows one goal's sign-in history on a month calendar and lets the user step between months and
 * sign in for today. The goal arrives as the intent extra "subject_item", and its dates are loaded
 * from the local sign-in table. Signing in inserts a record, raises the count of days worked, may
 * mark the goal done, and adds coins to the "ZIXINBI" total in shared preferences. It then sends
 * the new progress and the new coin total to the server. A successful progress response opens a
 * dialog that reports the coins gained and closes the screen on confirm.
 */
package com.lanvedor.going.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.going.R;
import com.lanvedor.going.base.TitleBarActivity;
import com.lanvedor.going.custom.SignCalendar;
import com.lanvedor.going.db.SQLSignDataDao;
import com.lanvedor.going.db.SQLSubjectItemDao;
import com.lanvedor.going.entity.SignData;
import com.lanvedor.going.entity.SubjectItem;
import com.lanvedor.going.http.HttpParams;
import com.lanvedor.going.http.RequestMethod;
import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.interfaces.RequestResultListener;
import com.lanvedor.going.utils.Configuration;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SubjectDetailActivity extends TitleBarActivity {
	private SignCalendar calendar;
	private TextView tv_subject_detail_month;
	private String date = null;
	private Button btn_signIn;
	private ImageView iv_subject_detail_last, iv_subject_detail_next;
	private ArrayList<SignData> datalist;
	private SubjectItem mSubjectItem;
	private String user_id;
	/**
	 * Coins earned during this screen's lifetime; it is added to the stored total and shown in the
	 * success dialog.
	 */
	private int gain_zixinbi = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_detail);
		initView();
		// initView must run first because initData writes to the calendar and the month label.
		initData();
	}

	private void initData() {
		user_id = SharedUtils.getInstance().get()
				.getSharePrefString("USER_ID", "");
		mSubjectItem = (SubjectItem) getIntent().getSerializableExtra(
				"subject_item");
		// Without the extra, no marks are loaded and the button keeps its layout state.
		if (mSubjectItem != null) {
			tv_subject_detail_month.setText(calendar.getCalendarYear() + "年"
					+ calendar.getCalendarMonth() + "月");
			if (date != null) {
				// Expects a year-month-day string: the year is the text before the first hyphen,
				// and the month is the text between the first and last hyphens.
				int years = Integer.parseInt(date.substring(0,
						date.indexOf("-")));
				int month = Integer.parseInt(date.substring(
						date.indexOf("-") + 1, date.lastIndexOf("-")));
				tv_subject_detail_month.setText(years + "年" + month + "月");
				calendar.showCalendar(years, month);
				calendar.setCalendarDayBgColor(date,
						R.drawable.calendar_date_focused);
			}
			queryData();
			refreshBtn(mSubjectItem.isToday_signed(), mSubjectItem.getIsdone());
		}
	}

	/**
	 * States are checked in priority order: signed today disables the button; otherwise a done
	 * goal asks whether to keep signing in; otherwise plain sign-in. isdone is unboxed, so it must
	 * not be null.
	 */
	private void refreshBtn(boolean issigned, Boolean isdone) {
		if (issigned) {
			btn_signIn.setText("今日已完成，明日继续");
			btn_signIn.setBackgroundResource(R.color.greyaf);
			btn_signIn.setEnabled(false);
		} else if(isdone){
			btn_signIn.setText("该任务已完成，还要坚持打卡吗");
			btn_signIn.setBackgroundResource(R.color.color_btn_bg);
			btn_signIn.setEnabled(true);
		} else {
			btn_signIn.setText("打卡");
			btn_signIn.setBackgroundResource(R.color.color_btn_bg);
			btn_signIn.setEnabled(true);
		}
	}

	private void initView() {
		calendar = (SignCalendar) findViewById(R.id.subject_detail_calendar);
		tv_subject_detail_month = (TextView) findViewById(R.id.tv_subject_detail_month);
		btn_signIn = (Button) findViewById(R.id.btn_signIn);
		btn_signIn.setOnClickListener(this);
		iv_subject_detail_last = (ImageView) findViewById(R.id.iv_subject_detail_last);
		iv_subject_detail_last.setOnClickListener(this);
		iv_subject_detail_next = (ImageView) findViewById(R.id.iv_subject_detail_next);
		iv_subject_detail_next.setOnClickListener(this);
		calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				tv_subject_detail_month
						.setText(year + "年" + month + "月");
			}
		});
	}

	/**
	 * Replaces datalist with every local sign-in for this user and goal, and passes their date
	 * strings to the calendar as marks of type 0.
	 */
	private void queryData() {
		List<String> list = new ArrayList<String>();
		datalist = SQLSignDataDao.getInstance().getDataList(user_id,
				mSubjectItem.getId());
		for (SignData item : datalist) {
			list.add(item.getDate());
		}
		calendar.addMarks(list, 0);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_subject_detail_last:
			calendar.lastMonth();
			break;
		case R.id.iv_subject_detail_next:
			calendar.nextMonth();
			break;
		case R.id.btn_signIn:
			Date today = new Date();
			SignData data = new SignData(user_id, mSubjectItem.getId(), today);
			SQLSignDataDao.getInstance().insert(data);
			
			//计算行为币
			gain_zixinbi++;
			mSubjectItem.setDays_work(mSubjectItem.getDays_work() + 1);
			// Example: days_goal 21 and days_work 20 become 21 after the increment, 21 <= 21 and
			// the goal is not yet done, so it is marked done and the gain goes from 1 to 101; the
			// isdone check means the bonus is granted once.
			if(!mSubjectItem.getIsdone() && mSubjectItem.getDays_goal() <= mSubjectItem.getDays_work()){
				mSubjectItem.setIsdone(true);
				gain_zixinbi += 100;
			}
			mSubjectItem.setToday_signed(true);
			
			//更新本地数据库及本地zixinbi
			SQLSubjectItemDao.getInstance().insert(mSubjectItem);
			// The new total is the stored value plus gain_zixinbi; refreshBtn(true, …) then
			// disables the button, so this runs once per screen.
			int zixinbi = SharedUtils.getInstance().get()
					.getSharePrefInteger("ZIXINBI", 0)
					+ gain_zixinbi;
			SharedUtils.getInstance().get()
					.putSharePrefInteger("ZIXINBI", zixinbi);
			queryData();
			calendar.setCalendarDayBgColor(today, R.drawable.bg_sign_today);
			refreshBtn(true, mSubjectItem.getIsdone());
			
			//提交到服务器
			makeRequestUpdateSubject(mSubjectItem);
			makeRequestUpdateZixinbi();
			break;
		}
	}

	// 更新任务打卡进度
	private void makeRequestUpdateSubject(SubjectItem mSubjectItem) {
		// The PUT targets the goal by id and sends days worked and the done flag as strings.
		String url = Configuration.HTTP_HOST + RequestMethod.subject
				+ "/" + mSubjectItem.getId();
		JSONObject jsonbody = HttpParams.getJson_UpdateSubject(mSubjectItem.getDays_work()+"", 
				mSubjectItem.getIsdone()+"");
		RequestUtils.CreatePutJsonRequest(this, url, jsonbody,
				new RequestResultListener() {

					@Override
					public void onResponseSuccess(String response) {
						praseJson(response);
					}

					@Override
					public void onResponseFail(String response) {

					}
				});
	}

	// 更新自信币
	private void makeRequestUpdateZixinbi() {
		String user_id = SharedUtils.getInstance().get()
				.getSharePrefString("USER_ID", "");
		// Read back after onClick has stored it, so the server receives the updated total.
		int zixinbi = SharedUtils.getInstance().get()
				.getSharePrefInteger("ZIXINBI", 0);
		String url = Configuration.HTTP_HOST + RequestMethod.user
				+ "/" + user_id;
		JSONObject jsonbody = HttpParams.getJson_UpdateZixinbi(zixinbi+"");
		RequestUtils.CreatePutJsonRequest(this, url, jsonbody,
				new RequestResultListener() {

					@Override
					public void onResponseSuccess(String response) {
					}

					@Override
					public void onResponseFail(String response) {
					}
				});
	}

	/**
	 * The dialog appears only when the response parses as JSON.
	 */
	protected void praseJson(String response) {
		JSONObject json = Utils.string2json(response);
		if (json != null) {
			showDialog();
		}
	}

	private void showDialog() {
		// The title formats gain_zixinbi into the hint string; confirming dismisses the dialog and
		// finishes the activity.
		new AlertDialog.Builder(this)
				.setTitle(
						String.format(getString(R.string.gain_zixinbi_hint), gain_zixinbi))
				.setNeutralButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								SubjectDetailActivity.this.finish();
							}
						}).create().show();
	}

	@Override
	protected void onClickTitleLeft() {
		this.finish();
	}

	@Override
	protected void onClickTitleRight() {
	}

	@Override
	protected String getTitleText() {
		return "打卡";
	}

	@Override
	protected void initTitleBtn(ImageView left, ImageView right) {
	}
}
