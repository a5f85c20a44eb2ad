/*
 * Finds the active routes that serve both ends of the user's trip. The two locality records
 * fetched for the origin and destination each carry a ';'-separated list of active-route ids. Ids
 * present in both lists become ActiveRoute stubs, and the cloud backend fetches them in one getAll
 * call. The result goes to the callback supplied at construction, not to this class. A network
 * error goes to AppUtils.showNetworkError, and any record count other than two ends the search
 * with a "No subscribers" toast.
 */
package com.beldalia.hitchkey;

import android.widget.Toast;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.LocalityEntity;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ActiveRouteLoadCallback extends CloudCallbackHandler<List<CloudEntity>> {
    final HitchKeyMainActivity activity;
    /**
     * Receives the getAll result for the matched ids; this class only hands it on and never calls
     * it itself.
     */
    private final CloudCallbackHandler callback;

    ActiveRouteLoadCallback(HitchKeyMainActivity activity, CloudCallbackHandler callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(IOException e) {
        AppUtils.showNetworkError(activity, e);
    }

    /**
     * Expects exactly two locality records, origin and destination; any other count, none
     * included, reports no subscribers.
     */
    @Override
    public void onComplete(List<CloudEntity> entities) {
        // Cleared before the count is checked, so a search that ends with "No subscribers" also
        // leaves no routes from an earlier search.
        activity.rideRoutes.clear();
        List<CloudEntity> idsList = new ArrayList<>();
        List<LocalityEntity> list = LocalityEntity.fromEntities(entities);
        if (list.size() == 2) {
            String originRouteIds = "";
            String destinationRouteIds = "";
            // Nothing later depends on which side is the origin.
            if (list.get(0).getLocality().equals(activity.origin.getName())) {
                originRouteIds = list.get(0).getActRouteId();
                destinationRouteIds = list.get(1).getActRouteId();
            } else {
                originRouteIds = list.get(1).getActRouteId();
                destinationRouteIds = list.get(0).getActRouteId();
            }
            // Example: "r1;r2;r3" and "r2;r3;r4" split into arrays whose common ids are r2 and r3.
            String[] originIds = originRouteIds.split(";");
            String[] destinationIds = destinationRouteIds.split(";");

            // Every origin id is compared with every destination id. An id repeated in both
            // strings is added once for each matching pair, and with no common id the list stays
            // empty but is still sent to getAll.
            for (String originId : originIds) {
                for (String destinationId : destinationIds) {
                    if (originId.equals(destinationId)) {
                        CloudEntity entity = new CloudEntity("ActiveRoute");
                        entity.setId(originId);
                        idsList.add(entity);
                    }
                }
            }
            // Earlier requests still pending on the backend are cancelled before this fetch is
            // issued.
            activity.getCloudBackend().cancelPending();
            activity.getCloudBackend().getAll(idsList, callback);
        } else {
            // Progress is dismissed only on this branch; on the fetch branch it stays up for the
            // chained callback to handle.
            AppUtils.dismissProgress();
            Toast.makeText(activity.getApplicationContext(), "No subscribers", Toast.LENGTH_LONG).show();
        }
    }
}
