/*
 * Filters the active routes loaded from the backend down to those usable for the user's trip. Each
 * route that is kept becomes a TripState in the shared ItemRegistry, which feeds the route pager
 * and map. The activity then queries UsersEntity records by the owners' emails. Routes with no
 * active flag, no depart time, or a one-time trip more than five hours past are marked "NO" in
 * memory and passed back to the activity for cleanup and deactivation. That happens after the
 * display work and on both outcomes.
 */
package com.beldalia.hitchkey;

import android.view.View;
import android.widget.Toast;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.google.cloud.backend.core.CloudQuery;
import com.google.cloud.backend.core.Filter;
import com.beldalia.hitchkey.cache.ItemRegistry;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.TimeUtil;
import com.beldalia.hitchkey.utility.TripState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Handles callback for driver querying
 */

class SubscriberLoadCallback extends CloudCallbackHandler<List<CloudEntity>> {
    final HitchKeyMainActivity activity;

    SubscriberLoadCallback(HitchKeyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(IOException e) {
        AppUtils.showNetworkError(activity, e);
    }

    @Override
    public void onComplete(List<CloudEntity> entities) {
        // Empties the previous list object; the field is then replaced by a new list built from
        // this result.
        activity.rideRoutes.clear();
        activity.rideRoutes = ActiveRouteEntity.fromEntities(entities);
        // rmItem holds routes switched to "NO" here, for deactivateRides. rmItemNo also holds
        // routes already "NO", for cleanUpRides. rmItems holds both groups plus the direction and
        // time mismatches, which are only hidden from this search.
        final List<ActiveRouteEntity> rmItem = new ArrayList<>();
        final List<ActiveRouteEntity> rmItems = new ArrayList<>();
        final List<ActiveRouteEntity> rmItemNo = new ArrayList<>();
        for (ActiveRouteEntity entry : activity.rideRoutes) {

            // A route with no is_active value is treated as stale: it is set to "NO" and added to
            // all three lists.
            if (entry.getActive() == null) {
                entry.setActive("NO");
                rmItem.add(entry);
                rmItems.add(entry);
                rmItemNo.add(entry);

            } else {
                // Matched case-insensitively, unlike the exact "ONE_TIME" and "YES" checks below.
                // Already-inactive routes are cleaned up but not deactivated again.
                if (entry.getActive().equalsIgnoreCase("NO")) {
                    rmItems.add(entry);
                    rmItemNo.add(entry);

                } else if (entry.getDepartTimeLong() == 0) {

                    // getDepartTimeLong returns 0 when depart_time_long is absent, so a route with
                    // no stored time is deactivated.
                    entry.setActive("NO");
                    rmItem.add(entry);
                    rmItems.add(entry);
                    rmItemNo.add(entry);

                } else if (entry.getActive().equals("ONE_TIME") && Calendar.getInstance().getTimeInMillis() - entry.getDepartTimeLong() > 18000000L) {
                    //one-time and 5 hrs late
                    entry.setActive("NO");
                    rmItem.add(entry);
                    rmItems.add(entry);
                    rmItemNo.add(entry);

                } else if (entry.getLocalities().indexOf(activity.origin.getName()) > entry.getLocalities().indexOf(activity.destination.getName())) {

                    //check if ride if going in opposite direction
                    //if true, skip it
                    rmItems.add(entry);


                } else if (entry.getActive().equals("ONE_TIME") && Math.abs(entry.getDepartTimeLong() - activity.getDepartTime()) > TimeUtil.hoursToMillis(2.0F)) {
                    //one-time and more than 2hrs from depart time

                    rmItems.add(entry);

                } else if (entry.getActive().equals("YES") && TimeUtil.hoursBetween(entry.getDepartTimeLong(), activity.getDepartTime()) > 2) {

                    // A "YES" route is kept while hoursBetween its depart time and the trip's is
                    // at most 2. Like the direction and one-time window checks, this branch only
                    // hides the route and does not clean it up.
                    rmItems.add(entry);
                }
            }
        }
        // ActiveRouteEntity does not override equals, so removal is by identity; it works because
        // the removal lists hold the same objects. In the direction check, a locality name missing
        // from the localities string gives indexOf -1. A missing origin therefore never counts as
        // the opposite direction, while a missing destination with a found origin does: origin at
        // 12 and destination at 4 or -1 both skip the route.
        activity.rideRoutes.removeAll(rmItems);
        if (activity.rideRoutes.size() > 0) {
            // The filter is set after the loop, once the number of remaining routes is known.
            final CloudQuery query = new CloudQuery("UsersEntity");//query users by email

            int i = 0;
            // One email equality filter per remaining route; two routes owned by the same user
            // give two identical filters.
            com.google.cloud.backend.core.Filter[] f = new Filter[activity.rideRoutes.size()];
            // The registry is static and shared, so it is emptied before this search registers its
            // routes.
            ItemRegistry.items.clear();
            for (ActiveRouteEntity entry : activity.rideRoutes) {
                f[i++] = com.google.cloud.backend.core.Filter.eq("email_id", entry.getName());
                final TripState tripState = new TripState(null, entry, null);
                ItemRegistry.addItem(entry.getKey(), tripState);
                // setItems runs once, when the first route is registered. The adapter is told of
                // later additions only by the notifyDataSetChanged call below, which runs when
                // more than one item is registered.
                if (ItemRegistry.items.size() == 1) {
                    activity.pagerAdapter.setItems(ItemRegistry.items);
                    activity.listContainer.setVisibility(View.VISIBLE);
                }
            }
            // i equals the number of remaining routes: one filter is used as-is, several are
            // combined with Filter.or, and the final branch cannot run because size is above zero here.
            if (i == 1) {
                query.setFilter(f[0]);

            } else if (i > 1) {
                query.setFilter(com.google.cloud.backend.core.Filter.or(f));
            } else {
                Toast.makeText(activity, "No subscribers", Toast.LENGTH_LONG).show();
                return;
            }
            // Paging controls appear only when the adapter reports more than one page.
            activity.pagerControls.setVisibility(activity.pagerAdapter.getCount() > 1 ? View.VISIBLE : View.INVISIBLE);
            activity.refreshRouteViews();
            activity.drawRoutes();
            if (ItemRegistry.items.size() > 1) {
                activity.pagerAdapter.notifyDataSetChanged();
            }
            // The pager starts on the first route, so there is nothing to page back to.
            activity.leftPageButton.setEnabled(false);
            // Progress is dismissed before the user query starts, so that query runs with no
            // progress shown.
            AppUtils.dismissProgress();
            activity.queryLocalities(query);
        } else {
            AppUtils.dismissProgress();
            AppUtils.showToast(activity.getApplicationContext(), "No Subscribers");
        }
        // Both calls run whether or not any route was kept.
        if (rmItemNo.size() > 0)
            activity.cleanUpRides(rmItemNo);
        if (rmItem.size() > 0)
            activity.deactivateRides(rmItem);
    }
}
