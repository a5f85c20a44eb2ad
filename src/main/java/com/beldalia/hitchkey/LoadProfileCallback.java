/*
 * Handles the result of a profile lookup for the user details activity. A non-empty result is
 * converted to UserEntity objects, and the first one fills the form fields and the Facebook
 * picture, then the picture is loaded and the details saved. An empty result is treated as a new
 * user, whose name is prefilled from the contact matching the stored account name. Network errors
 * are shown through AppUtils, and onComplete closes the progress dialog after either branch.
 */
package com.beldalia.hitchkey;

import android.view.View;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.AddressFormatter;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.ProfilePicCustomView;

import java.io.IOException;
import java.util.List;

class LoadProfileCallback extends CloudCallbackHandler<List<CloudEntity>> {
	final UserDetailsActivity activity;

	LoadProfileCallback(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(IOException e) {
		AppUtils.showNetworkError(activity, e);
	}

	@Override
	public void onComplete(List<CloudEntity> objList) {
		if (objList.size() > 0) {
			// Only the first entity is used; any further matches are ignored.
			List<UserEntity> userList = UserEntity.fromEntities(objList);
			// db user already exists
			// show user details and save them
			activity.userModel = userList.get(0);

			AddressFormatter formatter = new AddressFormatter();

			activity.nameEditText.setText(activity.userModel.getUserName());
			// The stored number carries a +91 prefix, added by SaveOrUpdateProfileCallback, which
			// is stripped so the field shows only the local digits, e.g. +911234567890 becomes
			// 1234567890.
			activity.phoneEditText.setText(activity.userModel.getPhoneNum().replace("+91", ""));
			activity.companyEditText.setText(activity.userModel.getCompanyName());
			activity.carModelEditText.setText(activity.userModel.getCarModel());
			activity.carNumberEditText.setText(activity.userModel.getCarNum());
			activity.homeAddressView.setText(activity.userModel.getHomeAdd());
			activity.officeAddressView.setText(activity.userModel.getOfficeAdd());
			// The picture view may not have been looked up yet, so it is fetched from the layout
			// before it is used.
			if (activity.profilePicView == null) {
				// Find the custom view from layout activity
				activity.profilePicView = (ProfilePicCustomView) activity.findViewById(R.id.customProPicView);
			}
			// Only a non-empty Facebook id links the picture to that profile and hides the login
			// button.
			if (activity.userModel.getUserFbId() != null &&
					activity.userModel.getUserFbId().length() > 0) {
				activity.profilePicView.setProfileId(activity.userModel.getUserFbId());
				// removing facebook login button
				activity.fbLoginButton.setVisibility(View.GONE);
			}
			// setting custom profile pic
			activity.loadProfilePic();
			// Picture loading and saving happen only for an existing user; the new-user branch
			// does neither.
			activity.saveDetails();
		} else {
			// this is a new user
			String contactName =
					AppUtils.getContactNameByEmail(activity, PreferencesStore.getAccountName());
			// If no contact matches the account name, the name field is left as it was.
			if (contactName != null) {
				activity.nameEditText.setText(contactName);
			}
			AppUtils.showToast(activity, "Hey! Welcome to HitchKey!!!");
		}
		// Runs after both branches, so the progress dialog closes whether or not a profile was
		// found.
		AppUtils.dismissProgress();
	}
}
