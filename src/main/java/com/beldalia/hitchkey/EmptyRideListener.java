/*
 * No-op selection listener, the default listener of MyRideDetailFragment.
 */
package com.beldalia.hitchkey;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;

class EmptyRideListener implements ItemSelectionListener {

	@Override
	public void onItemChosen(ActiveRouteEntity item) {
	}

}
