/*
 * Feeds a ViewPager one AdsFragment per map in the given list, with the page count following the
 * list's size.
 */
package com.bs.finance.adapter.common;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bs.finance.fragment.common.AdsFragment;

import java.util.List;
import java.util.Map;

public class AdsViewPagerAdapter extends FragmentPagerAdapter {
	private List<Map<String,String>> retList;
	private Activity ctx;
	
	public AdsViewPagerAdapter(FragmentManager fm,Activity ctx, List<Map<String,String>> retList ) {
		super(fm);
		this.ctx = ctx;
		this.retList = retList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter only calls this when it holds no fragment for the page yet, so each
		// page's map is read once per fragment.
		Fragment mFragment = new AdsFragment(ctx,retList.get(position));
		return mFragment;
	}

	@Override
	public int getCount() {
		return this.retList.size();
	}

}
