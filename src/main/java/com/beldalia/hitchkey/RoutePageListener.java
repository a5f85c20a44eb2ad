/*
 * Keeps the activity's route display and its left/right paging buttons in step with the route
 * pager. Each scroll callback shows the trip state for the reported page index and enables only
 * the buttons that lead to an existing page. Selection and scroll-state callbacks do nothing.
 */
package com.beldalia.hitchkey;

import android.support.v4.view.ViewPager;

import com.beldalia.hitchkey.utility.TripState;

/**
 * Listener for pager page changes
 */
class RoutePageListener implements ViewPager.OnPageChangeListener {
    final HitchKeyMainActivity activity;

    RoutePageListener(HitchKeyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        // ViewPager passes the index of the first page shown, so during a swipe this is the page
        // on the left.
        final TripState tripState = activity.pagerAdapter.getTripState(i);
        activity.showRouteOption(tripState, i);

        // Example with three pages: index 0 disables left, index 2 disables right, index 1 enables
        // both.
        if (i == 0) {
            activity.leftPageButton.setEnabled(false);
            activity.rightPageButton.setEnabled(true);

        } else if (i == activity.pagerAdapter.getCount() - 1) {
            activity.rightPageButton.setEnabled(false);
            activity.leftPageButton.setEnabled(true);

        } else {
            activity.leftPageButton.setEnabled(true);
            activity.rightPageButton.setEnabled(true);
        }

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
