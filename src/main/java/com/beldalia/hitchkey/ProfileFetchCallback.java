/*
 * When the lookup for an existing profile completes, updates the first returned user with the
 * entered name, phone and company and with home and office details from UserPrefs. If nothing came
 * back, it creates a new profile instead, and either way it sends the profile to the cloud backend
 * with the caller's callback. The steps after that run as soon as the update or insert is issued,
 * not from its callback.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.UserPrefs;

import java.util.List;

class ProfileFetchCallback extends CloudCallbackHandler<List<CloudEntity>> {
	private final String phone;
	private final String email;
	private final String name;
	private final CloudCallbackHandler callback;
	final HitchKeyMainActivity activity;
	ProfileFetchCallback(HitchKeyMainActivity activity, String name, String phone, String email, CloudCallbackHandler callback) {
		this.activity = activity;
		this.name = name;
		this.phone = phone;
		this.email = email;
		this.callback = callback;
	}
	
	@Override
	public void onComplete(List<CloudEntity> objects) {
		// Only the first user is used when several are returned.
		if (objects.size() > 0) {
			List<UserEntity> users = UserEntity.fromEntities(objects);
			activity.userProfile = users.get(0);
			activity.userProfile.setUserName(name);
			// The stored phone gets a "+91" prefix, so ten entered digits are stored as "+91"
			// followed by those digits.
			activity.userProfile.setPhoneNum("+91" + phone);
			activity.userProfile.setCompanyName(email);
			activity.userProfile.setHomeAdd(UserPrefs.getHomeAddress());
			activity.userProfile.setHomeLatlng(UserPrefs.getHomeCoordinates());
			activity.userProfile.setHomeSubloc(UserPrefs.getHomeSubLocality());
			activity.userProfile.setOfficeAdd(UserPrefs.getOfficeAddress());
			activity.userProfile.setOfficeLatlng(UserPrefs.getOfficeCoordinates());
			activity.userProfile.setOfficeSubloc(UserPrefs.getOfficeSubLocality());
			activity.getCloudBackend().update(activity.userProfile.getEntity(), callback);
		} else {
			// No stored profile yet: create a new one
			activity.userProfile = new UserEntity(name, activity.getAccountName(), "", "+91" + phone, email, "", "", "", "", "", "", "", "");
			activity.getCloudBackend().insert(activity.userProfile.getEntity(), callback);
		}

		// The profile is saved, the progress is hidden and route selection continues in both
		// branches.
		activity.saveProfile();
		AppUtils.dismissProgress();
		activity.onRouteSelected();
	}
}
