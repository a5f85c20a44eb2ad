/*
 * Handles the lookup that comes before saving a profile in the user details activity. When a user
 * already exists, the first returned entity is overwritten from the form fields, with home and
 * office addresses geocoded through findLocation. Otherwise a new UserEntity is built from the
 * form. Both paths save the profile picture, send the entity to the cloud backend with the
 * activity's singleUserCallback (update for an existing user, insert for a new one), and end by
 * calling saveDetails.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.AddressFormatter;
import com.beldalia.hitchkey.utility.PlaceInfo;

import java.util.List;

class SaveOrUpdateProfileCallback extends CloudCallbackHandler<List<CloudEntity>> {
	final UserDetailsActivity activity;

	SaveOrUpdateProfileCallback(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(List<CloudEntity> objectList) {
		if (objectList.size() > 0) {
			// Only the first match is used; its fields are overwritten below before the update.
			List<UserEntity> userList = UserEntity.fromEntities(objectList);
			// db user already exists
			// update user
			activity.userModel = userList.get(0);
			// Calling this method to update home and work latlng
			AddressFormatter formatter = new AddressFormatter();
			PlaceInfo homePlace = null;
			String homeLatitude = "";
			PlaceInfo workPlace = null;
			String workLatitude = "";
			// An empty address field is not geocoded, leaving homePlace null and homeLatitude as
			// an empty string.
			if (activity.homeAddressView.getText().toString().length() > 0) {
				homePlace = activity.findLocation(
						activity.homeAddressView.getText().toString());
				homeLatitude = formatter.formatLatLng(homePlace.getPosition());
			}
			if (activity.officeAddressView.getText().toString().length() > 0) {
				workPlace = activity.findLocation(
						activity.officeAddressView.getText().toString());
				workLatitude = formatter.formatLatLng(workPlace.getPosition());
			}

			activity.userModel.setUserName(activity.nameEditText.getText().toString());
			// The Facebook id is read from the picture view, e.g. the one UserInfoListener set
			// after a Facebook login.
			activity.userModel.setUserFbId(activity.profilePicView.getProfileId());
			// The +91 prefix is added back here, since LoadProfileCallback strips it when filling
			// the field, e.g. 1234567890 is stored as +911234567890.
			activity.userModel.setPhoneNum("+91" + activity.phoneEditText.getText().toString());
			activity.userModel.setCompanyName(activity.companyEditText.getText().toString());
			activity.userModel.setCarModel(activity.carModelEditText.getText().toString());
			activity.userModel.setCarNum(activity.carNumberEditText.getText().toString());
			activity.userModel.setHomeAdd(activity.homeAddressView.getText().toString());
			activity.userModel.setOfficeAdd(activity.officeAddressView.getText().toString());
			// The coordinates and sublocality are changed only when an address was given and
			// geocoded, so clearing an address field leaves the old coordinates in place.
			if (homePlace != null && homePlace.getPosition() != null) {
				activity.userModel.setHomeLatlng(homeLatitude);
				activity.userModel.setHomeSubloc(homePlace.getName());
			}
			if (workPlace != null && workPlace.getPosition() != null) {
				activity.userModel.setOfficeLatlng(workLatitude);
				activity.userModel.setOfficeSubloc(workPlace.getName());
			}

			// Saving profile pic
			activity.saveProfilePic();
			// The picture is saved before the entity is sent.
			activity.getCloudBackend().update(
					activity.userModel.getEntity(), activity.singleUserCallback);
		} else {
			// this is a new user
			// do insert operation

			// getting home latlng and work latlng
			String homeAddress = activity.homeAddressView.getText().toString();
			String workAddress = activity.officeAddressView.getText().toString();
			PlaceInfo homePlace = null;
			String homeLatitude = "";
			PlaceInfo workPlace = null;
			String workLatitude = "";
			AddressFormatter formatter = new AddressFormatter();
			// As in the update path, a blank address gives a null place and an empty coordinate
			// string.
			if (homeAddress.length() > 0) {
				homePlace = activity.findLocation(homeAddress);
				homeLatitude = formatter.formatLatLng(homePlace.getPosition());
			}
			if (workAddress.length() > 0) {
				workPlace = activity.findLocation(workAddress);
				workLatitude = formatter.formatLatLng(workPlace.getPosition());
			}

			// A missing place or name becomes an empty string, so the new entity never holds a
			// null sublocality.
			String homeSubloc =
					(homePlace == null || homePlace.getName() == null) ?
							"" : homePlace.getName();
			String officeSubloc =
					(workPlace == null || workPlace.getName() == null) ?
							"" : workPlace.getName();

			// getProfileId must be non-null here, since toString is called on it.
			activity.userModel = new UserEntity(
					activity.nameEditText.getText().toString(),
					activity.getAccountName(),
					activity.profilePicView.getProfileId().toString(),
					"+91" + activity.phoneEditText.getText().toString(),
					activity.companyEditText.getText().toString(),
					activity.carModelEditText.getText().toString(),
					activity.carNumberEditText.getText().toString(),
					homeAddress, homeLatitude, homeSubloc,
					workAddress, workLatitude, officeSubloc);
			activity.saveProfilePic();
			activity.getCloudBackend().insert(activity.userModel.getEntity(), activity.singleUserCallback);
		}
		// saving user details
		activity.saveDetails();
	}
}
