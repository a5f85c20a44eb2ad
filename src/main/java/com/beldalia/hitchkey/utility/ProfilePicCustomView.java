/*
 * A compound view that inflates its layout into itself and shows either a custom bitmap or a
 * Facebook ProfilePictureView, one at a time. updateProfile sets the Facebook profile id first and
 * then tries a custom image from a file path. When the image decodes to null, the Facebook picture
 * is shown. Otherwise the bitmap is scaled to a square and the Facebook view is hidden.
 */
package com.beldalia.hitchkey.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.widget.ProfilePictureView;
import com.beldalia.hitchkey.R;

public class ProfilePicCustomView extends RelativeLayout {

	ProfilePictureView profilePicView;

	ImageView customPicView;

	private Bitmap scaleBitmap(Bitmap bitmap) {

		// The target is a 100 dp square: at density 2.0 that is 200 by 200 pixels, and the int
		// cast drops any fraction. The image is stretched to the square without keeping its aspect
		// ratio.
		float convertDpToPixel = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
						.getDisplayMetrics());

		int reqHeightInPixels = (int) convertDpToPixel;

		int reqWidthInPixels = (int) convertDpToPixel;

		bitmap = Bitmap.createScaledBitmap(bitmap, reqWidthInPixels,
				reqHeightInPixels, true);

		return bitmap;

	}

	public ProfilePicCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as root attaches the inflated children directly to this layout, so the
		// lookups below find them.
		View mainCustomViewLayout = inflater.inflate(
				R.layout.custom_view_profile_pic, this);

		profilePicView = (ProfilePictureView) mainCustomViewLayout
				.findViewById(R.id.profilepic);
		customPicView = (ImageView) mainCustomViewLayout
				.findViewById(R.id.imgProf);
	}

	public void updateProfile(String fb_prof_id, String cust_prof_pic_path) {
		setProfileId(fb_prof_id);
		setCustomPicAndDisableFBProfPic(cust_prof_pic_path);
	}

	public String getProfileId() {
		// Returns "" instead of null when there is no view or no id.
		if (profilePicView == null || profilePicView.getProfileId() == null) {
			return "";
		} else {
			return profilePicView.getProfileId();
		}
	}

	public void setCustomPicAndDisableFBProfPic(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap = scaleBitmap(bitmap);
			customPicView.setImageBitmap(bitmap);
			customPicView.setVisibility(View.VISIBLE);
			profilePicView.setVisibility(View.GONE);
		} else {
			customPicView.setVisibility(View.GONE);
			profilePicView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setCustomPicAndDisableFBProfPic(String imagePath) {

		setCustomPicAndDisableFBProfPic(AppUtils.decodeBitmap(imagePath));

	}

	public void setProfileId(String value) {
		profilePicView.setProfileId(value);
	}
}
