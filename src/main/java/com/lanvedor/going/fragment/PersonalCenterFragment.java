/*
 * Shows the user's personal page: the ZIXINBI value read from shared preferences, plus rows that
 * open other screens. onResume acts as the gate. A logged-out user gets the login screen and the
 * host MainTabActivity is switched to its default tab, while a logged-in user gets the value
 * redrawn. Logout goes through a confirmation dialog and then a server request, and only that
 * request's success callback switches the tab and calls Utils.logOut.
 */
package com.lanvedor.going.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvedor.going.R;
import com.lanvedor.going.activity.AboutActivity;
import com.lanvedor.going.activity.FeedbackActivity;
import com.lanvedor.going.activity.GainActivity;
import com.lanvedor.going.activity.LoginActivity;
import com.lanvedor.going.activity.MainTabActivity;
import com.lanvedor.going.activity.MissionActivity;
import com.lanvedor.going.activity.PublishActivity;
import com.lanvedor.going.base.TitleBarFragment;
import com.lanvedor.going.http.RequestMethod;
import com.lanvedor.going.http.RequestUtils;
import com.lanvedor.going.interfaces.RequestResultListener;
import com.lanvedor.going.utils.Configuration;
import com.lanvedor.going.utils.SharedUtils;
import com.lanvedor.going.utils.Utils;

public class PersonalCenterFragment extends TitleBarFragment {
	private View view;
	private TextView tv_user_zixinbi;
	private View layout_mission;
	private View layout_gain;
	private View layout_publish;
	private View layout_about;
	private View layout_feedback;
	private Button btn_logout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Same cached-view pattern as the other tabs: a reused view is detached from its old
		// parent before being returned.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.fragment_personal_center, null);
			initView(view);
			initData();
		}
		return view;
	}

	private void initView(View view) {
		tv_user_zixinbi = (TextView) view.findViewById(R.id.tv_user_zixinbi);
		layout_mission = view.findViewById(R.id.layout_mission);
		layout_gain = view.findViewById(R.id.layout_gain);
		layout_publish = view.findViewById(R.id.layout_publish);
		layout_about = view.findViewById(R.id.layout_about);
		layout_feedback = view.findViewById(R.id.layout_feedback);
		btn_logout = (Button) view.findViewById(R.id.btn_logout);

		// Every row and the logout button share the fragment as their listener; onClick dispatches
		// on the view id.
		layout_mission.setOnClickListener(this);
		layout_gain.setOnClickListener(this);
		layout_publish.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	private void initData() {

	}

	private void refreshUI() {
		// A missing ZIXINBI preference falls back to 0, which is shown through the center_zixinbi
		// format string.
		int zixinbi = SharedUtils.getInstance().get()
				.getSharePrefInteger("ZIXINBI", 0);
		tv_user_zixinbi.setText(String.format(
				getString(R.string.center_zixinbi), zixinbi));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The login screen is started and the host is moved off this tab; the cast requires the
		// host activity to be MainTabActivity.
		if (!Utils.checkLogined()) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(intent);
			((MainTabActivity) getActivity()).setDefaultTab();
		} else {
			refreshUI();
		}
	}

	@Override
	public void onClick(View clickedView) {
		super.onClick(clickedView);
		// One Intent is reused, and each case sets only its target class before starting it.
		Intent intent = new Intent();
		switch (clickedView.getId()) {
		case R.id.layout_mission:
			intent.setClass(getActivity(), MissionActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_gain:
			intent.setClass(getActivity(), GainActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_publish:
			intent.setClass(getActivity(), PublishActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_about:
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_feedback:
			intent.setClass(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_logout:
			showLogoutDlg();
			break;
		}
	}

	private void showLogoutDlg() {
		// Confirm sits on the neutral button and cancel on the negative one. Only confirm goes on
		// to the logout request, after it dismisses the dialog.
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.setting_exit_hint))
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setNeutralButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								makeRequestLogout();
							}
						}).create().show();
	}

	/**
	 * Local logout happens only after the server confirms; on failure the user stays logged in.
	 */
	private void makeRequestLogout() {
		String url = Configuration.HTTP_HOST + RequestMethod.user_logout;
		// The request is posted with a null body. The fail callback is empty, so nothing changes
		// and no message is shown.
		RequestUtils.CreatePostJsonRequest(getActivity(), url, null,
				new RequestResultListener() {

					@Override
					public void onResponseSuccess(String response) {
						((MainTabActivity) getActivity()).setDefaultTab();
						// This runs after setDefaultTab inside the response callback, which casts
						// getActivity to MainTabActivity at that moment.
						Utils.logOut();
					}

					@Override
					public void onResponseFail(String response) {
					}
				});
	}

	@Override
	protected void onClickTitleLeft() {
	}

	@Override
	protected void onClickTitleRight() {
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.main_tab_personcenter);
	}

	@Override
	protected void initTitleBtn(ImageView left, ImageView right) {
		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.INVISIBLE);
	}
}
