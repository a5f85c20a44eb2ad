/*
 * Lets the user edit and save a profile: name, phone, company, home and office addresses, vehicle
 * details and a profile picture. onCreate wires the views and fills them from UserPrefs; if no
 * name is stored, it asks the backend for the account's user record. Saving validates the fields
 * and queries the backend by email, and the callbacks carry the result onward. Addresses are
 * geocoded into coordinates and an area name, stored in UserPrefs and used to register home and
 * work geofences. A picture comes from the camera or the gallery, passes through a crop screen,
 * and returns through onActivityResult by request code.
 */
package com.beldalia.hitchkey;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.NavUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.widget.LoginButton;
import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.util.Base64;
import com.google.cloud.backend.core.CloudBackendActivity;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.google.cloud.backend.core.Scope;
import com.google.cloud.backend.core.Op;
import com.beldalia.hitchkey.utility.AddressAdapter;
import com.beldalia.hitchkey.utility.AddressFormatter;
import com.beldalia.hitchkey.utility.AlarmScheduler;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.JsonValue;
import com.beldalia.hitchkey.utility.PlaceInfo;
import com.beldalia.hitchkey.utility.ProfilePicCustomView;
import com.beldalia.hitchkey.utility.UserPrefs;
import com.beldalia.hitchkey.entity.UserEntity;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UserDetailsActivity extends CloudBackendActivity {
	EditText carModelEditText;
	EditText carNumberEditText;
	EditText emailEditText;
	EditText nameEditText;
	EditText phoneEditText;
	EditText companyEditText;
	AutoCompleteTextView homeAddressView;
	AutoCompleteTextView officeAddressView;
	ProfilePicCustomView profilePicView;
	LoginButton fbLoginButton;
	/**
	 * The picture currently shown in the profile view; saveProfilePic encodes it, and null means
	 * there is no custom picture.
	 */
	Bitmap profileBitmap;
	UserEntity userModel;
	/**
	 * File of the current picture. launchCamera, the gallery branch and loadProfilePic point it at
	 * a new image file, and saveDetails stores its path.
	 */
	Uri imageUri;

	CloudCallbackHandler<CloudEntity> singleUserCallback = new SaveProfileCallback(this);

	CloudCallbackHandler<List<CloudEntity>> saveUserCallback = new SaveOrUpdateProfileCallback(
			this);

	/**
	 * loadUserCallback serves the lookups in initViews and in case 2 of onActivityResult;
	 * saveUserCallback serves the lookup in saveUser.
	 */
	CloudCallbackHandler<List<CloudEntity>> loadUserCallback = new LoadProfileCallback(this);

	/**
	 * Geocodes an address from up to three candidates: the first with a sub-locality wins,
	 * otherwise the first with a locality. It returns null for an empty string or a geocoder
	 * IOException. If no candidate has a name, the position stays null; when the list is empty,
	 * the result is PlaceInfo(null, "Undetermined", "").
	 */
	PlaceInfo findLocation(String addressString) {

		Geocoder geocoder;

		List<Address> addressesList = null;
		LatLng currentLatLng = null;
		String locality = "Undetermined";

		geocoder = new Geocoder(this.getApplicationContext(), Locale.getDefault());

		int length = addressString.length();
		try {
			if (length > 0) {
				addressesList = geocoder.getFromLocationName(addressString, 3);
				for (Address curAddress : addressesList) {
					// Each candidate without a usable sub-locality resets locality to
					// "Undetermined", which is what triggers the locality fallback below.
					locality = curAddress.getSubLocality();
					if (locality != null
							&& !locality.equalsIgnoreCase("Undetermined")) {
						currentLatLng = new LatLng(curAddress.getLatitude(),
								curAddress.getLongitude());
						break;
					} else {
						locality = "Undetermined";
					}
				}
				// Fall back to the locality when no sub-locality was found
				if (locality != null && locality.equalsIgnoreCase("Undetermined")) {
					// If no candidate has a locality either, the name ends as the last candidate's
					// locality value, which may be null.
					for (Address curAddress : addressesList) {
						locality = curAddress.getLocality();
						if (locality != null
								&& !locality.equalsIgnoreCase("Undetermined")) {
							currentLatLng = new LatLng(curAddress.getLatitude(),
									curAddress.getLongitude());
							break;
						}
					}
				}
				// For "Pune", the name is replaced by AppUtils.getAreaName for the position found.
				if (locality != null && locality.equalsIgnoreCase("Pune")) {
					locality = AppUtils.getAreaName(this, currentLatLng);
				}
				return new PlaceInfo(currentLatLng, locality, "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the cropped image from the "image-path" extra the crop screen returns, shrinks it,
	 * overwrites the file behind imageUri and shows it. Any failure inside the try, including a
	 * null data intent, only shows a toast and logs.
	 */
	private void loadCroppedImage(Intent data) {
		getContentResolver().notifyChange(imageUri, null);
		ContentResolver cr = getContentResolver();
		Bitmap bitmap;

		try {
			bitmap = MediaStore.Images.Media.getBitmap(cr,
					Uri.fromFile(new File(data.getStringExtra("image-path"))));
			profileBitmap = AppUtils.resizeThumbnail(bitmap);
			AppUtils.saveBitmap(profileBitmap, new File(imageUri.getPath()));
			profilePicView.setCustomPicAndDisableFBProfPic(profileBitmap);
		} catch (Exception e) {
			Toast.makeText(UserDetailsActivity.this, "Failed to load",
					Toast.LENGTH_SHORT).show();
			Log.d("UserDetailsAct", "Failed to load", e);
		}
	}

	/**
	 * Opens the crop screen on the image with scaling and a 2:2, that is square, aspect; the
	 * result comes back as request code 3 and goes to loadCroppedImage.
	 */
	private void startCrop(String imagePath) {
		Intent in = new Intent(this, CropImage.class);
		in.putExtra("image-path", imagePath);

		in.putExtra("scale", true);
		in.putExtra("aspectX", 2);
		in.putExtra("aspectY", 2);
		startActivityForResult(in, 3);
	}

	/**
	 * Fills the form from UserPrefs. A stored custom image path is decoded into profileBitmap, and
	 * the view is then given profileBitmap even when it is null.
	 */
	private void populateFields() {
		nameEditText.setText(UserPrefs.getUserName());
		phoneEditText.setText(UserPrefs.getPhoneNumber());
		companyEditText.setText(UserPrefs.getCompanyName());
		homeAddressView.setText(UserPrefs.getHomeAddress());
		officeAddressView.setText(UserPrefs.getOfficeAddress());
		carModelEditText.setText(UserPrefs.getVehicleDetails());
		carNumberEditText.setText(UserPrefs.getVehicleNumber());

		if (UserPrefs.getFbUserId().length() > 0) {
			profilePicView.setProfileId(UserPrefs.getFbUserId());
		}

		String userImagePath = UserPrefs.getCustomImagePath();
		if (userImagePath != null && userImagePath.length() > 0) {
			imageUri = Uri.fromFile(new File(userImagePath));
			profileBitmap = BitmapFactory.decodeFile(userImagePath);
		}
		profilePicView.setCustomPicAndDisableFBProfPic(profileBitmap);

	}

	private void initViews() {
		super.initializeBackend();
		carModelEditText = (EditText) findViewById(R.id.etCarModel);
		carNumberEditText = (EditText) findViewById(R.id.etCarNumber);
		emailEditText = (EditText) findViewById(R.id.etEmail);
		emailEditText.setText(getAccountName());
		nameEditText = (EditText) findViewById(R.id.etName);
		phoneEditText = (EditText) findViewById(R.id.etPhNum);
		companyEditText = (EditText) findViewById(R.id.etCompanyName);
		homeAddressView = (AutoCompleteTextView) findViewById(R.id.etHomeAdd);
		officeAddressView = (AutoCompleteTextView) findViewById(R.id.etOffAdd);
		profilePicView = (ProfilePicCustomView) findViewById(R.id.customProPicView);
		// Only when no name is stored locally and an account is set does it fetch up to five
		// UsersEntity records matching the email.
		if (UserPrefs.getUserName().length() == 0 && getAccountName() != null) {
			AppUtils.showProgress(this, "Retrieving user details",
					Boolean.valueOf(false), Boolean.valueOf(false));
			getCloudBackend().listByProperty("UsersEntity", "email_id", Op.EQ, getAccountName(), null, 5, Scope.PAST,
					loadUserCallback);
		}

		fbLoginButton = (LoginButton) findViewById(R.id.login_button);
		fbLoginButton.setText("Log in with FB (Recommended)");
		// The FB login button is hidden once an FB id is stored.
		if (UserPrefs.getFbUserId().length() > 0) {
			fbLoginButton.setVisibility(View.GONE);
		}

		fbLoginButton.setUserInfoChangedCallback(new UserInfoListener(this));

		TelephonyManager tMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tMgr.getLine1Number();

		// Without a SIM line number, the phone falls back to AppUtils.getWhatsAppAccountName with
		// a leading "91" stripped; for example, "9112345" becomes "12345".
		if (phoneNumber == null || phoneNumber.equalsIgnoreCase("")) {
			String currentPhoneNumber = AppUtils.getWhatsAppAccountName(this);
			if(currentPhoneNumber.startsWith("91")){
				currentPhoneNumber = currentPhoneNumber.substring(2);
			}
			phoneEditText.setText(currentPhoneNumber);
		} else {
			phoneEditText.setText(phoneNumber);
		}

		homeAddressView.setAdapter(new AddressAdapter(getApplicationContext(),
				R.layout.list_item));

		officeAddressView.setAdapter(new AddressAdapter(getApplicationContext(),
				R.layout.list_item));
	}

	/**
	 * Copies userModel into UserPrefs, so userModel must be set before the call. Each non-empty
	 * address is geocoded. Only a result with a position updates that address, its coordinates and
	 * its area name and registers the matching geofence; an address that fails to geocode leaves
	 * its earlier stored values.
	 */
	final void saveDetails() {
		AddressFormatter formatter = new AddressFormatter();
		PlaceInfo homeLocationInfo = null;
		PlaceInfo officeLocationInfo = null;
		if (userModel.getHomeAdd().length() > 0) {
			homeLocationInfo = findLocation(userModel.getHomeAdd());
		}

		if (userModel.getOfficeAdd().length() > 0) {
			officeLocationInfo = findLocation(userModel.getOfficeAdd());
		}

		if (homeLocationInfo != null && homeLocationInfo.getPosition() != null) {
			String homeCoordinates = formatter.formatLatLng(homeLocationInfo
					.getPosition());
			UserPrefs.setHomeAddress(userModel.getHomeAdd());
			UserPrefs.setHomeCoordinates(homeCoordinates);
			UserPrefs.setHomeSubLocality(homeLocationInfo.getName());
			AlarmScheduler.getInstance().registerGeofence("home_geofence", this);
		}

		if (officeLocationInfo != null && officeLocationInfo.getPosition() != null) {
			String officeCoordinates = formatter.formatLatLng(officeLocationInfo.getPosition());
			UserPrefs.setOfficeAddress(userModel.getOfficeAdd());
			UserPrefs.setOfficeCoordinates(officeCoordinates);
			UserPrefs.setOfficeSubLocality(officeLocationInfo.getName());
			AlarmScheduler.getInstance().registerGeofence("work_geofence", this);
		}

		UserPrefs.setFbUserId(profilePicView.getProfileId());
		UserPrefs.setUserName(userModel.getUserName());
		// replace removes every "+91" in the number, so "+9112345" is stored as "12345".
		UserPrefs.setPhoneNumber(userModel.getPhoneNum().replace("+91",""));
		UserPrefs.setCompanyName(userModel.getCompanyName());
		UserPrefs.setVehicleDetails(userModel.getCarModel());
		UserPrefs.setVehicleNumber(userModel.getCarNum());
		// The stored custom image path is cleared when no image file is set.
		if (imageUri != null && imageUri.getPath().length() > 0) {
			UserPrefs.setCustomImagePath(imageUri.getPath());
		} else {
			UserPrefs.setCustomImagePath("");
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupActionBar() {
		// getActionBar exists only from Honeycomb on, so older devices skip the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Starts a camera capture into a new image file, but only if some app handles the intent and
	 * the file could be created. imageUri is set first so that case 0 of onActivityResult can crop
	 * that file.
	 */
	final void launchCamera() {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

			File photoFile = null;
			try {
				photoFile = AppUtils.createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
			}

			if (photoFile != null) {
				imageUri = Uri.fromFile(photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						imageUri);
				startActivityForResult(
						Intent.createChooser(takePictureIntent, "Select File"),
						0);
			}
		}
	}

	/**
	 * Stores the picture in userModel as Base64 of a quality-100 JPEG, or an empty string when
	 * there is no picture.
	 */
	final void saveProfilePic() {
		if (profileBitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			profileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byte_arr = stream.toByteArray();
			JsonValue imageValue = new JsonValue().setValue(Base64.encodeBase64String(byte_arr));

			userModel.setBlobImg(imageValue);
		} else {
			userModel.setBlobImg(new JsonValue().setValue(""));
		}
	}

	/**
	 * The reverse of saveProfilePic: it decodes the Base64 image from userModel, shows it, and
	 * writes it to a new image file that becomes imageUri, so saveDetails later records that path.
	 * Empty or missing data leaves the picture as it was.
	 */
	final void loadProfilePic() {
		String imageData = userModel.getBlobImg();
		if (imageData != null && imageData.length() > 0) {
			profileBitmap = AppUtils.decodeBitmap(imageData);
			profilePicView.setCustomPicAndDisableFBProfPic(profileBitmap);
			File photoFile = null;
			try {
				photoFile = AppUtils.createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (photoFile != null) {
				imageUri = Uri.fromFile(photoFile);
			}
			AppUtils.saveBitmap(profileBitmap, photoFile);
		}
	}

	public void changeImage(View view) {
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Remove Photo" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Choose Picture!");
		// PhotoOptionsListener receives the chosen index together with these same labels.
		builder.setItems(items, new PhotoOptionsListener(this, items));
		builder.show();

	}

	/**
	 * Both branches show the same progress dialog; only users without an FB profile id also get
	 * the hint toast. The save continues in saveUserCallback after the lookup by email.
	 */
	public void saveUser() {
		if (validateFields()) {
			if ((profilePicView != null)
					&& (profilePicView.getProfileId() != null)
					&& (profilePicView.getProfileId().length() != 0)) {
				AppUtils.showProgress(this, "Saving Details...",
						Boolean.valueOf(false), Boolean.valueOf(false));
			} else {
				AppUtils.showProgress(this, "Saving Details...",
						Boolean.valueOf(false), Boolean.valueOf(false));
				AppUtils.showToast(this,
						"30% more chances of getting matches if you log in with FB.");
			}
			getCloudBackend().listByProperty("UsersEntity", "email_id", Op.EQ, getAccountName(), null, 5, Scope.PAST,
					saveUserCallback);
		} else {
			AppUtils.showAlert(this, "Smile Please!!!",
					"Mandatory fields are incomplete.");
		}
	}

	/**
	 * Name, email and company are mandatory; phone, addresses and vehicle fields may stay empty.
	 */
	public boolean validateFields() {
		return nameEditText.getText().length() > 0
				&& emailEditText.getText().length() > 0 && companyEditText.getText().length() > 0;
	}

	/**
	 * Asks for the account again after the "Choose Account" alert.
	 */
	final void confirm() {
		initializeBackend();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 0 is the camera from launchCamera, 1 an image picked from the library, 2
		// an account choice, and 3 the crop from startCrop.
		switch (requestCode) {

		// imageUri was set by launchCamera; a cancelled camera wrote nothing there.
		case 0:
			if (resultCode == RESULT_OK) {
				startCrop(imageUri.getPath());
			}
			break;
		case 1:
			// The picked image's file path is read from the media store DATA column, then copied
			// into a new image file that is cropped, so the crop works on a copy.
			if (data != null && data.getData() != null) {
				Uri selectedImageUri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImageUri,
						projection, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				Bitmap photo = BitmapFactory.decodeFile(cursor
						.getString(column_index));
				cursor.close();
				File photoFile = null;
				try {
					photoFile = AppUtils.createImageFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (photoFile != null) {
					imageUri = Uri.fromFile(photoFile);
					AppUtils.saveBitmap(photo, photoFile);
					startCrop(imageUri.getPath());
				}
			}
			break;
		case 2:
			emailEditText.setText(getAccountName());
			// With an account, its user record is fetched; without one, an alert explains that the
			// email id is needed, and its OK button goes to ConfirmClickListener.
			if (getAccountName() != null && getAccountName().length() > 0) {
				AppUtils.showProgress(this, "Retrieving user details",
						Boolean.valueOf(false), Boolean.valueOf(false));
				getCloudBackend().listByProperty("UsersEntity", "email_id", Op.EQ, getAccountName(), null, 5, Scope.PAST,
						loadUserCallback);
			} else {
				// show alert
				new AlertDialog.Builder(this)
						.setTitle("Choose Account")
						.setMessage(
								"We are using your email id for your identity. Please choose one.")
						.setNegativeButton("OK", new ConfirmClickListener(this))
						.show();
			}
			break;
		case 3:
			loadCroppedImage(data);
			break;
		default:
			break;
		}
		// Every result also goes to the active Facebook session whatever the request code, so the
		// FB login flow can finish.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_details);
		// initViews must run before populateFields, which writes into the views it looks up.
		initViews();
		populateFields();
		setupActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_details, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.save_user_details:

			saveUser();
			return true;
		case android.R.id.home:
			// The Up button navigates to the parent activity.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
