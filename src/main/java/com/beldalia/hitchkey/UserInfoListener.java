/*
 * Facebook login button callback: when user info arrives while a session is open, it copies the
 * user's name and id into the profile form and hides the login button.
 */
package com.beldalia.hitchkey;

import android.view.View;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

class UserInfoListener implements LoginButton.UserInfoChangedCallback {
	final UserDetailsActivity activity;

	UserInfoListener(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUserInfoFetched(GraphUser user) {
		Session session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());

		// A missing or closed session, or a null user, leaves the form unchanged.
		if (enableButtons && user != null) {
			activity.nameEditText.setText(user.getName());
			activity.profilePicView.setProfileId(user.getId());
			// removing facebook login button
			activity.fbLoginButton.setVisibility(View.GONE);
		}
	}
}
