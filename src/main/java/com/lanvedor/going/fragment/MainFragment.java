/*
 * Shows the signed-in user's goals in a list under a zooming header that counts all, finished and
 * unfinished goals. Each resume loads cached goals from the local database and sends a server
 * request; its reply, parsed in praseJson, replaces the list and is written back to the database.
 * Every display pass goes through refreshUI. refreshUI first calls refreshDateList, which marks
 * each goal as signed today or not and counts finished goals into num_done, so the counters and
 * the add-goal limit read a current value. Tapping a row opens its detail screen.
 */
package com.lanvedor.going.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;
import com.lanvedor.going.R;
import com.lanvedor.going.activity.LoginActivity;
import com.lanvedor.going.activity.SubjectAddActivity;
import com.lanvedor.going.activity.SubjectDetailActivity;
import com.lanvedor.going.adapter.SubjectAdapter;
import com.lanvedor.going.base.TitleBarFragment;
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
import com.lanvedor.going.utils.ToastUtils;
import com.lanvedor.going.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class MainFragment extends TitleBarFragment implements
		AdapterView.OnItemClickListener {
	private PullToZoomScrollViewEx scrollView;
	private View view;
	private ListView listview_main_subject;
	private Button btnAdd;
	private TextView tv_goal_num;
	private TextView tv_goal_num_done;
	private TextView tv_goal_num_doing;

	private ArrayList<SubjectItem> mDatalist;
	private SubjectAdapter mHomeAdapter;

	private String today_date = null;
	private String user_id;

	private int num_done;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls. When it is reused it must first be detached from
		// its old parent, because Android lets a view have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_main, null);
			// initView must run first: loadViewForCode creates listview_main_subject, which
			// initData then binds to the adapter.
			initView(view);
			initData();
		}
		return view;
	}

	private void initView(View view) {
		scrollView = (PullToZoomScrollViewEx) view
				.findViewById(R.id.scroll_view);
		loadViewForCode();
		// The header height is half the screen width, so a screen 1080 px wide gets a 1080x540
		// header.
		int mScreenWidth = Utils.getScreenWidth(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (mScreenWidth / 2.0F));
		scrollView.setHeaderLayoutParams(layoutParams);
	}

	private void initData() {
		mHomeAdapter = new SubjectAdapter(getActivity());
		listview_main_subject.setAdapter(mHomeAdapter);
		listview_main_subject.setOnItemClickListener(this);
		mDatalist = new ArrayList<SubjectItem>();
		getNowDate();
	}

	private void getNowDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		// The yyyy-MM-dd text is used both as the key for the sign-table lookup and as the
		// substring tested against updatedAt in refreshDateList.
		today_date = formatter.format(curDate);
	}

	@Override
	public void onResume() {
		super.onResume();
		user_id = SharedUtils.getInstance().get()
				.getSharePrefString("USER_ID", "");
		// When logged out, the list is cleared so the counters show zero. When logged in,
		// getDataFromSql fills the list from the local table for the refreshUI below. The
		// request's listener later replaces the list through praseJson and refreshes again.
		if (!Utils.checkLogined()) {
			mDatalist.clear();
		} else {
			makeRequestGet();
			getDataFromSql();
		}
		refreshUI();
	}

	private void refreshDateList() {
		// num_done is reset and recounted from scratch, so repeated refreshUI calls never double
		// count.
		num_done = 0;
		boolean todaysigned;
		for (SubjectItem item : mDatalist) {
			todaysigned = SQLSignDataDao.getInstance().hasDate(user_id,
					item.getId(), today_date);
			if (!todaysigned) {
				// updated today on the server but no local sign record yet
				if (!item.getCreatedAt().equals(item.getUpdatedAt())
						&& item.getUpdatedAt().contains(today_date)) {
					// Comparing createdAt with updatedAt leaves out goals that were only created
					// today. Saving a SignData row means later passes find the date through
					// hasDate and skip this branch.
					todaysigned = true;
					Date today = new Date();
					SignData data = new SignData(user_id, item.getId(), today);
					SQLSignDataDao.getInstance().insert(data);
				}
			}
			item.setToday_signed(todaysigned);
			// getIsdone returns a Boolean that is unboxed here. num_done feeds both the header
			// counters and the add limit in onClick.
			if (item.getIsdone()) {
				num_done++;
			}
		}
	}

	private void makeRequestGet() {
		String url = HttpParams.getUrl_Subject(Configuration.HTTP_HOST
				+ RequestMethod.subject, user_id);
		RequestUtils.CreateGetRequest(getActivity(), url,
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

	protected void praseJson(String response) {
		// On a JSON error the local copy is shown again.
		mDatalist.clear();
		try {
			JSONArray json = new JSONArray(response);
			for (int i = 0; i < json.length(); i++) {
				SubjectItem item = new SubjectItem(json.getJSONObject(i));
				mDatalist.add(item);
				// Each parsed item is also inserted into the local table, so later getDataFromSql
				// calls return it.
				SQLSubjectItemDao.getInstance().insert(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// If parsing fails partway, getDataFromSql clears the items already added before it
			// reloads the local copy.
			getDataFromSql();
		}
		refreshUI();
	}

	private void getDataFromSql() {
		mDatalist.clear();
		mDatalist.addAll(SQLSubjectItemDao.getInstance().getDataList(user_id));
	}

	private void refreshUI() {
		// This must run before the texts are set, because it computes num_done. For example, 5
		// goals with 2 done show 5 in all, 2 done and 3 in progress.
		refreshDateList();
		tv_goal_num.setText(String.format(getString(R.string.goal_num_hint),
				mDatalist.size()));
		tv_goal_num_done.setText(String.format(
				getString(R.string.goal_num_done_hint), num_done));
		tv_goal_num_doing.setText(String.format(
				getString(R.string.goal_num_doing_hint),
				mDatalist.size() - num_done));
		mHomeAdapter.refresh(mDatalist);
	}

	private void loadViewForCode() {
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.profile_head_view, null, false);
		View zoomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_main_content, null, false);

		tv_goal_num = (TextView) headView.findViewById(R.id.tv_goal_num);
		tv_goal_num_done = (TextView) headView
				.findViewById(R.id.tv_goal_num_done);
		tv_goal_num_doing = (TextView) headView
				.findViewById(R.id.tv_goal_num_doing);

		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
		listview_main_subject = (ListView) contentView
				.findViewById(R.id.listview_main_subject);
		btnAdd = (Button) contentView.findViewById(R.id.btn_add);
		// The fragment itself handles the click; onClick below tells views apart by id.
		btnAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View clickedView) {
		super.onClick(clickedView);
		switch (clickedView.getId()) {
		case R.id.btn_add:
			if (!Utils.checkLogined()) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			} else {
				// The limit counts unfinished goals only. With 12 goals of which 3 are done, 9 are
				// active and a new goal is still allowed; at 10 active, the toast is shown
				// instead.
				if (mDatalist.size() - num_done >= 10) {
					ToastUtils.getInstance().showToast(R.string.max_hint);
				} else {
					Intent intent = new Intent(getActivity(),
							SubjectAddActivity.class);
					getActivity().startActivity(intent);
				}
			}

			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), SubjectDetailActivity.class);
		// position indexes mDatalist directly, which is the same list last handed to the adapter
		// in refreshUI.
		intent.putExtra("subject_item", mDatalist.get(position));
		getActivity().startActivity(intent);
	}

	@Override
	protected void onClickTitleLeft() {
	}

	@Override
	protected void onClickTitleRight() {
		// The title icon goes through the add button's path, so the login check and the
		// active-goal limit apply to it as well.
		onClick(btnAdd);
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.main_tab_main);
	}

	@Override
	protected void initTitleBtn(ImageView left, ImageView right) {
		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.add);
	}
}
