/*
 * Feeds a ViewPager one newly built RideRowFragment per TripState, in list order, with the count
 * taken from the current list.
 */
package com.beldalia.hitchkey.utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;

import com.beldalia.hitchkey.RideRowFragment;

import java.util.ArrayList;
import java.util.List;

public class RequestPagerAdapter extends FragmentStatePagerAdapter {

	private static LayoutInflater inflater = null;
	private List<TripState> items; // list of items

	public RequestPagerAdapter(FragmentManager fm) {
		super(fm);
		items = new ArrayList<TripState>();
	}

	@Override
	public int getItemPosition(Object object) {
		// -2 is PagerAdapter's POSITION_NONE, so after notifyDataSetChanged every page is rebuilt
		// from the current list.
		return -2;
	}

	@Override
	public Fragment getItem(int position) {
		return RideRowFragment.newInstance(items.get(position));
	}

	public void setItems(List<TripState> newItems) {
		// The caller's list is kept by reference, so later changes to it are what getCount and
		// getItem read.
		items = newItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public TripState getTripState(int position){
		return items.get(position);
	}
}
