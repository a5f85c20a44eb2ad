/*
 * Callback through which a chosen active route is handed on.
 */
package com.beldalia.hitchkey;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;

public interface ItemSelectionListener {
	void onItemChosen(ActiveRouteEntity ride);
}
