/*
 * Exercises the profile form opened from the main screen's menu. It covers saving a new user,
 * loading a stored user back into the form, the mandatory-field check, and turning addresses into
 * coordinates and a sub-locality through the geocoder. It also covers the account chooser on a
 * device whose preferences were cleared. openProfile clicks the menu item and builds the activity
 * from the intent it started; picture makes a small encoded image that is stored on a user so the
 * test can check that the image survives an update.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.GeofenceTransitionsIntentService;
import com.beldalia.hitchkey.utility.JsonValue;
import com.google.api.client.util.Base64;
import com.google.cloud.backend.core.CloudBackendMessaging;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

/** The profile screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {

	@Test
	public void newUserSavedFromMenuIsLoadedBackForTheChosenAccount() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		// The geocoder's name lookup answers with this address, and the saved home coordinates and
		// sub-locality come from it.
		DeviceGeocoder.byName = Arrays.asList(DeviceGeocoder.address("Baner", "Pune", 18.559, 73.7868));
		UserDetailsActivity form = openProfile(AppHarness.launch(AppHarness.ACCOUNT));
		// The welcome toast appears because no user is stored for the account yet.
		assertEquals("Hey! Welcome to HitchKey!!!", ShadowToast.getTextOfLatestToast());
		assertEquals(AppHarness.ACCOUNT, form.emailEditText.getText().toString());
		form.nameEditText.setText("Asha Rao");
		form.phoneEditText.setText("9876543210");
		form.companyEditText.setText("Acme");
		form.homeAddressView.setText("Baner, Pune");
		// The menu item saves; idling lets the store write and the toast complete.
		shadowOf(form).clickMenuItem(R.id.save_user_details);
		AppHarness.idle();

		assertEquals("Your Profile is Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
		CloudEntity user = ProfileDialogsTest.onlyUser(form);
		assertEquals("+919876543210", user.get("phone_num"));
		// Coordinates are stored as a "lat,lng" string.
		assertEquals("18.559,73.7868", user.get("home_latlng"));
		assertEquals("Baner", user.get("home_subloc"));
		// the home geofence is watched: arriving there reaches the transitions service
		Location home = new Location(LocationManager.GPS_PROVIDER);
		home.setLatitude(18.559);
		home.setLongitude(73.7868);
		shadowOf((LocationManager) form.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(home);
		AppHarness.idle();
		assertEquals(GeofenceTransitionsIntentService.class.getName(),
				shadowOf(form.getApplication()).getNextStartedService().getComponent().getClassName());

		// the same account on a phone with nothing stored: the account is asked for until chosen
		PreferenceManager.getDefaultSharedPreferences(form).edit().clear().commit();
		UserDetailsActivity again = Robolectric.buildActivity(UserDetailsActivity.class).setup().get();
		ShadowActivity.IntentForResult chooser = shadowOf(again).getNextStartedActivityForResult();
		// The chooser is started for a result with request code 2.
		assertEquals(2, chooser.requestCode);
		// Cancelling the chooser brings up the "Choose Account" dialog, and its negative button
		// starts the chooser again.
		shadowOf(again).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Choose Account", shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppHarness.idle();
		chooser = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(2, chooser.requestCode);
		// Choosing the account loads its stored user back into every field.
		shadowOf(again).receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, AppHarness.ACCOUNT));
		AppHarness.idle();
		assertEquals(AppHarness.ACCOUNT, again.emailEditText.getText().toString());
		assertEquals("Asha Rao", again.nameEditText.getText().toString());
		assertEquals("9876543210", again.phoneEditText.getText().toString());
		assertEquals("Acme", again.companyEditText.getText().toString());
		assertEquals("Baner, Pune", again.homeAddressView.getText().toString());
	}

	@Test
	public void storedUserIsShownAndUpdatedOnlyWithMandatoryFields() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		DeviceGeocoder.byName = Arrays.asList(DeviceGeocoder.address("Hinjawadi", "Pune", 18.5912, 73.7389));
		HitchKeyMainActivity main = AppHarness.launch(AppHarness.ACCOUNT);
		// The stored phone carries the +91 prefix, which the form shows without the prefix.
		UserEntity stored = new UserEntity("Asha Rao", AppHarness.ACCOUNT, "1000123", "+919800000000", "Acme",
				"", "", "", "", "", "Hinjawadi, Pune", "", "");
		stored.setBlobImg(new JsonValue().setValue(picture()));
		main.getCloudBackend().insert(stored.getEntity(), new CloudCallbackHandler<CloudEntity>() {});
		AppHarness.idle();
		String id = ProfileDialogsTest.onlyUser(main).getId();

		UserDetailsActivity form = openProfile(main);
		assertEquals("9800000000", form.phoneEditText.getText().toString());
		assertEquals("Hinjawadi, Pune", form.officeAddressView.getText().toString());
		// With a user_fb_id stored, the login button is hidden.
		assertEquals(View.GONE, form.fbLoginButton.getVisibility());

		// the camera app cancelled (the photo file is set as launchCamera sets it): nothing to crop
		form.imageUri = Uri.fromFile(new File(form.getCacheDir(), "photo.jpg"));
		shadowOf(form).clearNextStartedActivities();
		// A cancelled result with the photo file set starts no further activity.
		form.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(form).getNextStartedActivityForResult());
		// An empty company makes the save show the mandatory-fields alert and leaves the form
		// open.
		form.companyEditText.setText("");
		shadowOf(form).clickMenuItem(R.id.save_user_details);
		AppHarness.idle();
		assertEquals("Mandatory fields are incomplete.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(form.isFinishing());

		form.companyEditText.setText("Beta Corp");
		shadowOf(form).clickMenuItem(R.id.save_user_details);
		AppHarness.idle();
		assertEquals("Your Profile is Saved", ShadowToast.getTextOfLatestToast());
		CloudEntity user = ProfileDialogsTest.onlyUser(main);
		assertEquals(id, user.getId());
		assertEquals("Beta Corp", user.get("company_name"));
		// Phone and user_fb_id are not changed on the form, so they keep their stored values.
		assertEquals("+919800000000", user.get("phone_num"));
		assertEquals("1000123", user.get("user_fb_id"));
		// The office coordinates and sub-locality come from geocoding the stored office address.
		assertEquals("18.5912,73.7389", user.get("office_latlng"));
		assertEquals("Hinjawadi", user.get("office_subloc"));
		assertNotNull(AppUtils.decodeBitmap(new UserEntity(user).getBlobImg()));

		// an address the geocoder places in no sub-locality or locality keeps the stored position
		DeviceGeocoder.byName = Arrays.asList(DeviceGeocoder.address(null, null, 18.7, 73.9));
		form = openProfile(main);
		form.officeAddressView.setText("Old Quarry Road");
		shadowOf(form).clickMenuItem(R.id.save_user_details);
		AppHarness.idle();
		user = ProfileDialogsTest.onlyUser(main);
		assertEquals("Old Quarry Road", user.get("office_add"));
		assertEquals("18.5912,73.7389", user.get("office_latlng"));
		assertEquals("Hinjawadi", user.get("office_subloc"));
	}

	private static UserDetailsActivity openProfile(HitchKeyMainActivity main) {
		shadowOf(main).clickMenuItem(R.id.action_profile);
		UserDetailsActivity form = Robolectric.buildActivity(UserDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		AppHarness.idle();
		return form;
	}

	private static String picture() {
		// An 8 by 8 solid bitmap, compressed to JPEG at quality 100 and Base64-encoded into the
		// string form the user entity stores.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeBase64String(out.toByteArray());
	}
}
