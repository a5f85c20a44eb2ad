/*
 * Checks the two dialogs that Offer ride opens for an incomplete profile: a phone dialog, then a
 * name-and-company dialog. The user entity is then inserted or updated in the cloud store, and the
 * offer carries on. Contacts is registered as the contacts provider and answers a lookup of one
 * phone number with one name, which the second dialog shows. submitPhone and pick drive the
 * dialogs and the place picker, and onlyUser reads the account's user back and asserts that
 * exactly one exists.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.UserPrefs;
import com.google.cloud.backend.core.CloudBackendActivity;
import com.google.cloud.backend.core.CloudBackendMessaging;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.google.cloud.backend.core.Scope;
import com.google.cloud.backend.core.Op;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The first-run profile dialogs before offering a ride. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogsTest {

	@Test
	public void offerWithoutProfileSavesNewUserThenOffers() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		// Registering under the contacts authority sends the app's phone lookup to Contacts below.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		final HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		pick(activity, 0, "Hinjawadi");
		pick(activity, 1, "Baner");
		activity.goButton.performClick();
		// Offer needs a selected route, so the test waits until planning has produced one.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.selectedRouteOption != null;
			}
		});

		activity.findViewById(R.id.btnOffer).performClick();
		// The dialog showing after Next is the name-and-company dialog.
		AlertDialog names = submitPhone("9876543210");
		LinearLayout fields = (LinearLayout) shadowOf(names).getView();
		// The name comes from the contacts lookup of the entered number.
		assertEquals("Asha Rao", ((EditText) fields.getChildAt(0)).getText().toString());
		((EditText) fields.getChildAt(1)).setText("Acme");
		names.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();

		assertTrue(ShadowToast.showedToast("Your Profile is Saved"));
		CloudEntity user = onlyUser(activity);
		assertEquals("Asha Rao", user.get("user_name"));
		// The store keeps the number with the +91 prefix, while the preference keeps the ten
		// digits as typed.
		assertEquals("+919876543210", user.get("phone_num"));
		assertEquals("Acme", user.get("company_name"));
		assertTrue(UserPrefs.isProfileComplete());
		assertEquals("9876543210", UserPrefs.getPhoneNumber());
		// Once the profile is saved, the interrupted offer goes on and shows its toast.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast().startsWith("Ride offered");
			}
		});
	}

	@Test
	public void badPhoneAndEmptyCompanyKeepDialogsAndStoredUserIsUpdated() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		// A user already stored for the account makes the save an update; the id is compared after
		// saving.
		activity.getCloudBackend().insert(new UserEntity("Asha", AppHarness.ACCOUNT, "", "+919800000000", "Old Co", "", "",
				"", "", "", "", "", "").getEntity(), new CloudCallbackHandler<CloudEntity>() {});
		AppHarness.idle();
		String id = onlyUser(activity).getId();

		activity.findViewById(R.id.btnOffer).performClick();
		AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
		// The short number is rejected: the phone dialog is still the latest and still showing.
		assertEquals(phone, submitPhone("12345"));
		assertEquals("Please enter valid phone Number", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.isShowing());

		AlertDialog names = submitPhone("9876543210");
		// A valid number closes the phone dialog.
		assertFalse(phone.isShowing());
		LinearLayout fields = (LinearLayout) shadowOf(names).getView();
		((EditText) fields.getChildAt(0)).setText("Asha Rao");
		names.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// An empty company is refused and the dialog stays open for correction.
		assertEquals("Company Name is mandatory", ShadowToast.getTextOfLatestToast());
		assertTrue(names.isShowing());
		((EditText) fields.getChildAt(1)).setText("Acme");
		names.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();

		assertEquals("Your Profile is Saved", ShadowToast.getTextOfLatestToast());
		CloudEntity user = onlyUser(activity);
		assertEquals(id, user.getId());
		assertEquals("+919876543210", user.get("phone_num"));
		assertEquals("Acme", user.get("company_name"));
	}

	/** Types the number into the showing phone dialog; returns the dialog showing after "Next". */
	private static AlertDialog submitPhone(String number) {
		// Idling first lets the dialog opened by the previous click appear before it is fetched.
		AppHarness.idle();
		AlertDialog phone = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(phone).getView()).setText(number);
		phone.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps From (0) or To (1) and picks the place in AutoComplete; waits until it is located. */
	private static void pick(final HitchKeyMainActivity activity, final int end, String place)
			throws Exception {
		(end == 0 ? activity.homeAddressView : activity.officeAddressView).performClick();
		// The tap starts the place picker for a result; answering it with an "address" extra
		// stands for the user's choice.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("address", place));
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The chosen end stays null until the place has been located, so the test waits
				// for it.
				return (end == 0 ? activity.origin : activity.destination) != null;
			}
		});
	}

	/** The one user stored for the account. */
	static CloudEntity onlyUser(CloudBackendActivity activity) {
		final List<CloudEntity> found = new ArrayList<CloudEntity>();
		activity.getCloudBackend().listByProperty("UsersEntity", "email_id", Op.EQ, AppHarness.ACCOUNT, null, 0, Scope.PAST,
				new CloudCallbackHandler<List<CloudEntity>>() {
					public void onComplete(List<CloudEntity> users) {
						found.addAll(users);
					}
				});
		AppHarness.idle();
		// Any count other than one, including duplicates for the account, fails the test.
		assertEquals(1, found.size());
		return found.get(0);
	}

	/** The device's contacts: one person, found by phone number. */
	public static class Contacts extends ContentProvider {
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			// Only a lookup of this one number returns a row; every other query returns an empty
			// cursor with the requested columns.
			if (uri.getPath().equals("/phone_lookup/9876543210")) {
				cursor.addRow(new Object[] { "Asha Rao" });
			}
			return cursor;
		}

		/**
		 * The remaining provider operations do nothing, since the tests only query.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}
}
