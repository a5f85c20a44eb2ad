package com.beldalia.hitchkey;

import android.support.v4.view.cm;

import com.beldalia.hitchkey.utility.TripState;

/**
 * Listener for pager page changes
 */
class RoutePageListener implements cm {
    final HitchKeyMainActivity activity;

    RoutePageListener(HitchKeyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position) {

    }

    /**
     * Runs on every scroll tick, so the route option and button states are refreshed repeatedly
     * while the user drags, keyed to the page index i.
     */
    @Override
    public void a(int i, float v, int i2) {
        final TripState tripState = activity.pagerAdapter.getTripState(i);
        activity.showRouteOption(tripState, i);

        // Page 0 checks first, so with a single page only the left button is disabled and the
        // right stays enabled.
        if (i == 0) {
            activity.leftPageButton.setEnabled(false);
            activity.rightPageButton.setEnabled(true);

        } else if (i == activity.pagerAdapter.b() - 1) {
            activity.rightPageButton.setEnabled(false);
            activity.leftPageButton.setEnabled(true);

        } else {
            activity.leftPageButton.setEnabled(true);
            activity.rightPageButton.setEnabled(true);
        }

    }

    @Override
    public void b(int i) {

    }

}
