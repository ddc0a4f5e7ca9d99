/*
 * Main screen with four swipeable pages kept in step with a row of four radio tabs. On create it
 * registers with AppManager, initialises SDKCoreHelper with the current user's mobile and starts
 * GpsService, so a current user must already be set in the application.
 */
package com.taldatec.xyy.ezuliao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taldatec.xyy.ezuliao.adapter.MyFragmentPagerAdapter;
import com.taldatec.xyy.ezuliao.manager.AppManager;
import com.taldatec.xyy.ezuliao.manager.BaseApplication;
import com.taldatec.xyy.ezuliao.manager.SDKCoreHelper;
import com.taldatec.xyy.ezuliao.service.GpsService;

/**
 * 主页面：技师、关注、消息、我的 四页
 */
public class MainPagerActivity extends FragmentActivity {
	/**
	 * Tab ids in page order: index i here is page i of the adapter.
	 */
	private static final int[] TABS = {R.id.rbtn_main_teacher, R.id.rbtn_main_looked, R.id.rbtn_main_message, R.id.rbtn_main_self};
	private ViewPager mPager;
	private RadioGroup mTabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pager);
		AppManager.getInstance().addActivity(this);
		BaseApplication app = (BaseApplication) getApplicationContext();
		SDKCoreHelper.getInstance().init(app.getCurrentUser().getMobile(), this);
		startService(new Intent(this, GpsService.class));

		mPager = (ViewPager) findViewById(R.id.main_pager);
		mTabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
		// An off-screen limit equal to the tab count keeps all four pages alive once created.
		mPager.setOffscreenPageLimit(TABS.length);
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), this));
		mTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps a checked tab id to its index, e.g. rbtn_main_message selects page 2.
				for (int i = 0; i < TABS.length; i++) {
					if (TABS[i] == checkedId) {
						mPager.setCurrentItem(i);
					}
				}
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			// Checking the tab fires the group listener, which sets the pager to the page it
			// already shows, so the two listeners settle after one round.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) findViewById(TABS[position])).setChecked(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
