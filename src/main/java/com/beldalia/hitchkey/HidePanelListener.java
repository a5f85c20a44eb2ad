/*
 * Click handler that collapses the owner fragment's route panel and shows the ellipsis view in its
 * place, the reverse of ShowPanelListener.
 */
package com.beldalia.hitchkey;

import android.view.View;

class HidePanelListener implements View.OnClickListener {
	final MyRideDetailFragment owner;

	HidePanelListener(MyRideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.routeView.setVisibility(View.GONE);
		owner.ellipsisView.setVisibility(View.VISIBLE);
	}
}
