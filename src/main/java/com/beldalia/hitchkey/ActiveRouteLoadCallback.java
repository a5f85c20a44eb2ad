package com.beldalia.hitchkey;

import android.widget.Toast;

import com.google.b.a.a.r;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.entity.LocalityEntity;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class ActiveRouteLoadCallback extends r<List<s>> {
    final HitchKeyMainActivity activity;
    private final r callback;

    ActiveRouteLoadCallback(HitchKeyMainActivity activity, r callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void a(IOException e) {
        AppUtils.showNetworkError(activity, e);
    }

    /**
     * Expects exactly two locality records, origin and destination; any other count, none
     * included, reports no subscribers.
     */
    @Override
    public void a(List<s> entities) {
        activity.rideRoutes.clear();
        List<s> idsList = new ArrayList<>();
        List<LocalityEntity> list = LocalityEntity.fromEntities(entities);
        if (list.size() == 2) {
            String str = "";
            String str2 = "";
            // str always holds the origin's ids, but nothing later depends on which side is
            // which.
            if (list.get(0).getLocality().equals(activity.origin.getName())) {
                str = list.get(0).getActRouteId();
                str2 = list.get(1).getActRouteId();
            } else {
                str = list.get(1).getActRouteId();
                str2 = list.get(0).getActRouteId();
            }
            // Ids are ';'-separated; an id present in both lists is a route passing through
            // both places, e.g. "a;b;c" and "b;d" give "b".
            String[] split = str.split(";");
            String[] split2 = str2.split(";");

            for (String strr : split) {
                for (String strrr : split2) {
                    // Duplicate ids within a list would add the same key more than once.
                    if (strr.equals(strrr)) {
                        s entity = new s("ActiveRoute");
                        entity.b(strr);
                        idsList.add(entity);
                    }
                }
            }
            // The matched keys are loaded through the passed callback.
            activity.g().b();
            activity.g().c(idsList, callback);
        } else {
            AppUtils.dismissProgress();
            Toast.makeText(activity.getApplicationContext(), "No subscribers", Toast.LENGTH_LONG).show();
        }
    }
}
