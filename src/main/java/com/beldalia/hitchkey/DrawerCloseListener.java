/*
 * When the sliding drawer closes, spins the floating button back through one full turn and
 * cross-fades its icon from the remove icon to the add icon, the reverse of DrawerOpenListener.
 */
package com.beldalia.hitchkey;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.SlidingDrawer;

class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
	final HitchKeyMainActivity activity;
	DrawerCloseListener(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDrawerClosed() {
		// Going from 360 to 0 degrees about the view's own centre (0.5, 0.5 relative) turns it
		// counter-clockwise, against the opening spin.
		RotateAnimation rotate = new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		
		rotate.setDuration(500);
		activity.fabButton.startAnimation(rotate);
		Drawable drawables[] = new Drawable[2];
		drawables[0] = activity.getResources().getDrawable(R.drawable.ic_remove_white_24dp);
		drawables[1] = activity.getResources().getDrawable(R.drawable.ic_add_white_24dp);
		TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
		// Cross-fading fades the first layer out while the second fades in, and both the spin and
		// the fade last 500 ms so they end together.
		transitionDrawable.setCrossFadeEnabled(true);
		activity.fabButton.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
}
