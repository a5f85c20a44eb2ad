/*
 * Handles a choice from the profile photo options dialog by matching the clicked label's text:
 * take a photo, pick one from the gallery, or clear the custom picture.
 */
package com.beldalia.hitchkey;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

class PhotoOptionsListener implements DialogInterface.OnClickListener {
	final UserDetailsActivity activity;
	private final CharSequence[] items;

	PhotoOptionsListener(UserDetailsActivity activity, CharSequence[] profilePhotoOptions) {
		this.activity = activity;
		items = profilePhotoOptions;
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// Choices are matched by label text, so a label that matches none of the three does
		// nothing.
		if (items[item].equals("Take Photo")) {
			activity.launchCamera();
		} else if (items[item].equals("Choose from Library")) {
			Intent intent = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 1 identifies this gallery pick when its result returns to the activity.
			activity.startActivityForResult(Intent.createChooser(intent, "Select File"), 1);
		} else if (items[item].equals("Remove Photo")) {
			// Both the bitmap and its URI are cleared, and the now-null bitmap is passed to the
			// picture view.
			activity.profileBitmap = null;
			activity.imageUri = null;
			activity.profilePicView.setCustomPicAndDisableFBProfPic(
					activity.profileBitmap);
		}
	}
}
