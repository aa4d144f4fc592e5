/*
 * Runs the main screen's tabs. The TabHost only switches tabs and gets empty views from
 * createTabContent, while onTabChanged puts the matching fragment into realtabcontent. Tab tags
 * are array indexes as text, so fragments and tabTexts must keep the same length and order.
 * mCurFragment holds the page on screen. Each change detaches it, looks up the page for the new
 * tag through the FragmentManager, and creates that page only when no fragment with that tag
 * exists yet.
 */
package com.lanvedor.going.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.lanvedor.going.R;
import com.lanvedor.going.base.BaseActivity;
import com.lanvedor.going.fragment.MainFragment;
import com.lanvedor.going.fragment.PersonalCenterFragment;
import com.lanvedor.going.fragment.RambleFragment;

/**
 * Launcher page: three tabs whose fragments are shown in realtabcontent; each fragment is made
 * once, then detached and attached again as the tabs change.
 */
public class MainTabActivity extends BaseActivity implements
		TabHost.OnTabChangeListener, TabHost.TabContentFactory {
	private Class<?>[] fragments = { MainFragment.class, RambleFragment.class,
			PersonalCenterFragment.class };
	private int[] tabTexts = { R.string.main_tab_main, R.string.main_tab_ramble,
			R.string.main_tab_personcenter };
	private TabHost mTabHost;
	private Fragment mCurFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		for (int i = 0; i < fragments.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i))
					.setIndicator(getString(tabTexts[i])).setContent(this));
		}
		mTabHost.setOnTabChangedListener(this);
		// The listener was set only after the tabs were added, so this direct call is what gives
		// the first tab its fragment.
		onTabChanged(mTabHost.getCurrentTabTag());
	}

	@Override
	public void onTabChanged(String tabId) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurFragment != null) {
			ft.detach(mCurFragment);
		}
		mCurFragment = fm.findFragmentByTag(tabId);
		if (mCurFragment == null) {
			mCurFragment = Fragment.instantiate(this,
					fragments[Integer.parseInt(tabId)].getName());
			ft.add(R.id.realtabcontent, mCurFragment, tabId);
		} else {
			ft.attach(mCurFragment);
		}
		// commit schedules the transaction rather than running it at once, so the new page appears
		// after this method returns.
		ft.commit();
	}

	@Override
	public View createTabContent(String tag) {
		return new View(this);
	}

	public void setDefaultTab() {
		mTabHost.setCurrentTab(0);
	}
}
