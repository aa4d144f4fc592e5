/*
 * Lists users fetched from the server, showing each user's nickname and ZIXINBI value. Every
 * resume requests the list again. praseJson turns the JSON array into User objects, and refreshUI
 * hands them to the inner RambleAdapter. The adapter keeps its own copy of the list and renders
 * rows through a cached ViewHolder.
 */
package com.lanvedor.going.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.going.R;
import com.lanvedor.going.base.TitleBarFragment;
import com.lanvedor.going.entity.SubjectItem;
import com.lanvedor.going.entity.User;
import com.lanvedor.going.http.HttpParams;
import com.lanvedor.going.http.RequestMethod;
import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.interfaces.RequestResultListener;
import com.lanvedor.going.utils.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RambleFragment extends TitleBarFragment {
	private View view;
	private ListView listview_main_ramble;
	private RambleAdapter mRambleAdapter;
	private ArrayList<User> mDatalist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_ramble, null);
			// initData comes before initView because initView binds mRambleAdapter, which must
			// already exist. The first refreshUI then shows an empty list.
			initData();
			initView(view);
			refreshUI();
		}
		return view;
	}

	private void initView(View view) {
		listview_main_ramble = (ListView) view
				.findViewById(R.id.listview_main_ramble);
		listview_main_ramble.setAdapter(mRambleAdapter);
	}

	private void initData() {
		mRambleAdapter = new RambleAdapter(getActivity());
		mDatalist = new ArrayList<User>();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again each time the fragment resumes, so it reflects the latest
		// server reply.
		makeRequestOrder();
	}

	private void makeRequestOrder() {
		String url = HttpParams.getUrl_OrderZixinbi(Configuration.HTTP_HOST
				+ RequestMethod.user, 10);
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
		mDatalist.clear();
		try {
			JSONArray json = new JSONArray(response);
			for (int i = 0; i < json.length(); i++) {
				User item = new User(json.getJSONObject(i));
				mDatalist.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error this returns before refreshUI. mDatalist may then be empty or
			// partly filled, but the adapter keeps showing its previous copy until a later parse
			// succeeds.
			return;
		}
		refreshUI();
	}

	private void refreshUI() {
		mRambleAdapter.refresh(mDatalist);
	}

	@Override
	protected void onClickTitleLeft() {

	}

	@Override
	protected void onClickTitleRight() {

	}

	@Override
	protected String getTitleText() {
		return getString(R.string.main_tab_ramble);
	}

	@Override
	protected void initTitleBtn(ImageView left, ImageView right) {
		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.INVISIBLE);
	}

	class RambleAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<User> datalist;

		public RambleAdapter(Context c) {
			this.context = c;
			datalist = new ArrayList<User>();
		}

		/**
		 * A null list is ignored. Otherwise the adapter's own copy is replaced, so later changes
		 * to the caller's list do not appear until refresh is called again.
		 */
		public void refresh(List<User> list) {
			if (list != null) {
				datalist.clear();
				datalist.addAll(list);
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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			User item = datalist.get(position);
			// A row is inflated only when no recycled view is given. On reuse, the ViewHolder
			// stored as the tag avoids repeated findViewById calls.
			if (convertView == null) {
				vh = new ViewHolder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_item_main_ramble, null);
				vh.tv_nickname = (TextView) convertView
						.findViewById(R.id.tv_nickname);
				vh.tv_zixinbi = (TextView) convertView
						.findViewById(R.id.tv_zixinbi);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.tv_nickname.setText(item.getNickname());
			// The value is shown after a fixed label string.
			vh.tv_zixinbi.setText("自信币为：" + item.getZixinbi());

			return convertView;
		}

		class ClickListener implements View.OnClickListener {
			private SubjectItem item;

			public ClickListener(SubjectItem item) {
				this.item = item;
			}

			@Override
			public void onClick(View v) {
				v.getId();
			}
		}

		class ViewHolder {
			TextView tv_nickname;
			TextView tv_zixinbi;
		}
	}
}
