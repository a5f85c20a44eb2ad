/*
 * When the drawer opens, spins the floating button one full clockwise turn and cross-fades its
 * icon from add to remove over the same 500 ms. It then has the activity update the departure time
 * and the Go button.
 */
package com.beldalia.hitchkey;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.SlidingDrawer;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
	final HitchKeyMainActivity activity;
	DrawerOpenListener(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDrawerOpened() {
		RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

		rotate.setDuration(500);
		activity.fabButton.startAnimation(rotate);
		Drawable drawables[] = new Drawable[2];
		drawables[0] = activity.getResources().getDrawable(R.drawable.ic_add_white_24dp);
		drawables[1] = activity.getResources().getDrawable(R.drawable.ic_remove_white_24dp);
		TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
		transitionDrawable.setCrossFadeEnabled(true);
		activity.fabButton.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
		// Passes true here, while ItemSelectedListener passes false for the same update.
		activity.updateDepartureTime(true);
		// Runs after the departure time update, so the button is refreshed with the updated time
		// already in place.
		activity.updateGoButton();
	}
}
