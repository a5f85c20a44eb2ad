/*
 * A Runnable that, when run, writes the given list to the cloud backend in a single updateAll
 * call; an IOException is printed and not passed on, so the caller gets no failure signal.
 */
package com.beldalia.hitchkey;

import java.io.IOException;
import java.util.List;

/**
 * Save async list data
 */
class ListSaveTask implements Runnable {
    final HitchKeyMainActivity activity;
    private final List items;

    ListSaveTask(HitchKeyMainActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void run() {
        try {
            activity.getCloudBackend().updateAll(items);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
