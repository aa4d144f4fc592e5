/*
 * Lets the user create a new goal from a name and a description, where the name can be typed or
 * picked from a scrolling wheel shown in a dialog. Tapping add checks that both fields are
 * non-empty, then posts a JSON body built from the stored user id and the two texts. If the
 * response parses as JSON, an item built from that response is stored in the local database and
 * the screen closes. The wheel's view is inflated once when the views are set up, and the dialog
 * that holds it is created on first use.
 */
package com.lanvedor.going.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvedor.going.R;
import com.lanvedor.going.base.TitleBarActivity;
import com.lanvedor.going.db.SQLSubjectItemDao;
import com.lanvedor.going.entity.SubjectItem;
import com.lanvedor.going.http.HttpParams;
import com.lanvedor.going.http.RequestMethod;
import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.interfaces.RequestResultListener;
import com.lanvedor.going.utils.Configuration;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.ToastUtils;
import com.lanvedor.going.utils.Utils;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONObject;

public class SubjectAddActivity extends TitleBarActivity implements
		OnWheelChangedListener {
	/**
	 * Entry 0 is a placeholder prompt: onChanged treats index 0 as no choice and clears the name
	 * field, while any other entry is copied into the name field as is.
	 */
	private String[] goalsdata = new String[] { "--请选择--", "运动", "学习", "作息", "节约",
			"习惯", "其他" };
	private EditText edt_subject_name, edt_subject_des;
	private View mPopview;
	private WheelView mWheelGoal;
	private Button btn_goal, btn_add;
	private AlertDialog mPopDlg;

	/**
	 * Read once in initData from shared preferences and sent unchanged in the create request; it
	 * is an empty string when no id has been stored.
	 */
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_add);
		initView();
		initData();
	}

	private void initView() {
		edt_subject_name = (EditText) findViewById(R.id.edt_subject_name);
		edt_subject_des = (EditText) findViewById(R.id.edt_subject_des);
		btn_add = (Button) findViewById(R.id.btn_add);
		// Both buttons route to this activity's onClick, which dispatches on the view id.
		btn_add.setOnClickListener(this);
		btn_goal = (Button) findViewById(R.id.btn_goal);
		btn_goal.setOnClickListener(this);
		initWheelview();
	}

	private void initData() {
		user_id = SharedUtils.getInstance().get()
				.getSharePrefString("USER_ID", "");
	}

	/**
	 * The inflated view is kept in mPopview and wrapped by the dialog in showPopWheelDlg, so the
	 * wheel keeps its position between openings.
	 */
	private void initWheelview() {
		mPopview = LayoutInflater.from(this).inflate(
				R.layout.layout_popwindow_wheel, null);
		mWheelGoal = (WheelView) mPopview.findViewById(R.id.wheelview_goal);
		mWheelGoal.addChangingListener(this);
		// Seven visible rows equal the seven entries of goalsdata, so the whole list fits at once.
		mWheelGoal.setVisibleItems(7);
		ArrayWheelAdapter viewAdapter = new ArrayWheelAdapter<String>(this, goalsdata);
		viewAdapter.setTextColor(0xff000000);
		mWheelGoal.setViewAdapter(viewAdapter);
	}

	private void showPopWheelDlg() {
		// The dialog is built on the first tap and reused after that, so mPopview is only ever
		// attached to this one dialog.
		if (mPopDlg == null) {
			mPopDlg = new AlertDialog.Builder(this).setView(mPopview).create();
		}
		mPopDlg.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_goal:
			showPopWheelDlg();
			break;
		case R.id.btn_add:
			String name = edt_subject_name.getText().toString();
			if (TextUtils.isEmpty(name)) {
				ToastUtils.getInstance().showToast(R.string.input_goalname_hint);
				return;
			}
			String des = edt_subject_des.getText().toString();
			// The name is checked before the description; the first empty field shows its hint
			// toast and returns, so no request is sent.
			if (TextUtils.isEmpty(des)) {
				ToastUtils.getInstance().showToast(R.string.input_goaldes_hint);
				return;
			}
			makeRequestAdd(name, des);
			break;
		}
	}

	private void makeRequestAdd(String goal_name, String des) {
		String url = Configuration.HTTP_HOST + RequestMethod.subject;
		// The body combines the user id, the name, the fixed values "21" and "0", and the
		// description.
		JSONObject jsonbody = HttpParams.getJson_CreateSubject(user_id,
				goal_name, "21", "0", des);
		RequestUtils.CreatePostJsonRequest(this, url, jsonbody, new RequestResultListener() {

			@Override
			public void onResponseSuccess(String response) {
				praseJson(response);
			}

			@Override
			public void onResponseFail(String response) {

			}
		});
	}

	/**
	 * The stored item comes from the server's JSON, not from the typed fields; if the response
	 * does not parse, nothing is saved and the screen stays open.
	 */
	protected void praseJson(String response) {
		JSONObject json = Utils.string2json(response);
		if (json != null) {
			SubjectItem item = new SubjectItem(json);
			SQLSubjectItemDao.getInstance().insert(item);
			this.finish();
		}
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
		return getString(R.string.title_add_subject);
	}

	@Override
	protected void initTitleBtn(ImageView left, ImageView right) {

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		String str = "";
		// Reads the wheel's current item rather than newValue; for example, index 2 puts the third
		// entry of goalsdata into the name field, and index 0 clears it.
		int pCurrent = wheel.getCurrentItem();
		if (pCurrent > 0) {
			str = goalsdata[pCurrent];
		}
		edt_subject_name.setText(str);
	}
}
