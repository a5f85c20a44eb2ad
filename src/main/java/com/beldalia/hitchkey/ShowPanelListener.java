/*
 * Click handler that expands the owner fragment's route panel and hides the ellipsis view, the
 * reverse of HidePanelListener.
 */
package com.beldalia.hitchkey;

import android.view.View;

class ShowPanelListener implements View.OnClickListener {
	final MyRideDetailFragment owner;

	ShowPanelListener(MyRideDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.routeView.setVisibility(View.VISIBLE);
		owner.ellipsisView.setVisibility(View.GONE);
	}
}
