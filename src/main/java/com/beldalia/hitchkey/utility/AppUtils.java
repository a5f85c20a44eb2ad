/*
 * Static helpers used across the app: location readiness checks that open settings prompts,
 * reverse geocoding of positions into area names, date and time labels, bitmap compression,
 * resizing, decoding and saving, contact name lookups, and one shared progress dialog. Two static
 * fields carry state between calls. isLocationReady sets connectivityManager before
 * isNetworkConnected reads it. progressDialog holds the single dialog that showProgress replaces
 * and that dismissProgress or showNetworkError closes. The geocoding methods ask the platform
 * Geocoder for up to three addresses and scan them, turning lookup failures into a default result
 * instead of throwing, and encoded position strings are turned into coordinates by the shared
 * resolver.
 */
package com.beldalia.hitchkey.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.api.client.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppUtils {

	/**
	 * Set on each isLocationReady call and read by isNetworkConnected; null until isLocationReady
	 * has run once.
	 */
	static ConnectivityManager connectivityManager;

	/**
	 * The one progress dialog this class tracks; showProgress overwrites it, so it first dismisses
	 * any dialog shown earlier.
	 */
	static ProgressDialog progressDialog;

	/**
	 * Decodes the encoded position with the shared resolver, then resolves it as getAreaName does,
	 * so the same fallbacks apply, ending at "Undetermined".
	 */
	public static String getAreaNameForCode(Context context, String p_loc) {
		return getAreaName(context, parseLatLng(p_loc));
	}

	// makes sure that internet and gps are enabled if they're not, brings up
	// the relevant settings dialog
	public static boolean isLocationReady(Context context) {
		// Stored in the static field because isNetworkConnected reads it from there, so it must be
		// assigned before that call.
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// Network is checked before GPS, so with both off only the internet dialog shows; each
		// false return means a dialog is now on screen and the caller should check again after the
		// user acts.
		if (!isNetworkConnected()) {
			AppUtils.showInternetDialog(context);
			return false;
		} else if (!gpsEnabled) {
			AppUtils.showGpsDialog(context);
			return false;
		}
		return true;
	}

	private static void showInternetDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("Internet unavailable")
				.setMessage("Please turn on internet." + "")
				.setPositiveButton("OK", new InternetSettingsListener(context))
				.setNegativeButton("Cancel", new InternetCancelListener()).show();
	}

	/**
	 * Reads the field set by isLocationReady; true if network type 0 or type 1 is connected or
	 * connecting, false when neither exists or neither is up.
	 */
	private static boolean isNetworkConnected() {
		return (connectivityManager.getNetworkInfo(0) != null
				&& connectivityManager.getNetworkInfo(0).isConnectedOrConnecting() || (connectivityManager
				.getNetworkInfo(1) != null && connectivityManager.getNetworkInfo(1).isConnectedOrConnecting()));
	}

	private static void showGpsDialog(final Context context) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle("Enable GPS");
		ad.setMessage("Please turn on your GPS");
		ad.setPositiveButton("OK", new GpsSettingsListener(context));
		ad.setNegativeButton("Cancel", new GpsCancelListener());

		ad.show();
	}

	public static void showToast(Context p_context, String p_msg) {
		Toast.makeText(p_context, p_msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Uses the current day in the default time zone; Saturday and Sunday give false, Monday
	 * through Friday true.
	 */
	public static boolean isWeekday() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
			return false;
		}
		return true;
	}

	/**
	 * Zero means no time and yields "na"; otherwise, for example, 14:05 local time formats as
	 * "02.05 PM" on a 12-hour clock, with the AM/PM text taken from the default locale.
	 */
	public static String formatTime(long timestamp) {
		String displayLabel = "na";
		if (timestamp != 0) {
			Date date = new Date(timestamp);
			DateFormat timeFormat = new SimpleDateFormat("hh.mm a");
			displayLabel = timeFormat.format(date).toString();

			Calendar reqDay = Calendar.getInstance();
			reqDay.setTime(date);
		}
		return displayLabel;
	}

	/**
	 * "Today" and "Tomorrow" by year and day of the year; other days as "5 Mar".
	 */
	public static String formatDayLabel(long timestamp) {
		String displayLabel = "na";
		if (timestamp != 0) {
			Date date = new Date(timestamp);
			Calendar reqDay = Calendar.getInstance();
			reqDay.setTime(date);

			// Both reference calendars are taken at call time, so the labels shift at local
			// midnight.
			Calendar today = Calendar.getInstance();
			Calendar tomorrow = Calendar.getInstance();
			// Adding one DATE rolls the month and year as needed, so on the last day of a year a
			// timestamp on the first day of the next year still gets "Tomorrow".
			tomorrow.add(Calendar.DATE, 1);
			SimpleDateFormat mdformat = new SimpleDateFormat("MMM");
			// The day-month form is the fallback, kept when neither check below matches.
			displayLabel = String.valueOf(reqDay.get(Calendar.DAY_OF_MONTH)
					+ " " + mdformat.format(reqDay.getTime()));
			// Year is compared along with day of year so that the same day in another year is not
			// labelled "Today".
			if (today.get(Calendar.YEAR) == reqDay.get(Calendar.YEAR)
					&& today.get(Calendar.DAY_OF_YEAR) == reqDay.get(Calendar.DAY_OF_YEAR)) {

				displayLabel = "Today";

			} else if (tomorrow.get(Calendar.YEAR) == reqDay.get(Calendar.YEAR)
					&& tomorrow.get(Calendar.DAY_OF_YEAR) == reqDay.get(Calendar.DAY_OF_YEAR)) {
				displayLabel = "Tomorrow";
			}
		}
		return displayLabel;
	}

	// shows an OK dialog for warning/information
	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message)
				.setNegativeButton("OK", new NoOpClickListener()).show();
	}

	// collects the distinct sub-localities around the encoded position, separated by ';'
	public static String getSubLocalities(Context context,
			String latLngString) {
		// Stays empty if the lookup fails, returns no addresses, or none of them carries a
		// sub-locality.
		String allTogether = "";
		LatLng latLng = parseLatLng(latLngString);
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> listAddresses = new ArrayList<Address>();
			try {
				// Asks for at most three addresses; an IOException from the geocoder leaves the
				// result empty.
				listAddresses = geocoder.getFromLocation(latLng.latitude,
						latLng.longitude, 3);
				for (Address currAdd : listAddresses) {

					String candidateSubLoc = currAdd.getSubLocality();
					// The trailing ';' is part of the duplicate test, so an area seen twice is
					// added once: "A", "A", "B" gives "A;B;".
					if (candidateSubLoc != null
							&& candidateSubLoc.length() > 0
							&& !allTogether.contains(candidateSubLoc + ";")) {
						allTogether = allTogether + candidateSubLoc + ";";
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (NullPointerException npe) {
			Log.e("Util", "getLocfromCode");
			npe.printStackTrace();
		}
		return allTogether;
	}

	// returns the first known sub-locality, otherwise falls back to the locality
	public static String getAreaName(Context context, LatLng latLng) {
		// Also the result when the lookup fails, whether through an IOException or a
		// NullPointerException such as from a null position.
		String subLocality = "Undetermined";
		try {

			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> listAddresses = new ArrayList<Address>();
			try {
				listAddresses = geocoder.getFromLocation(latLng.latitude,
						latLng.longitude, 3);
				// Every address's sub-locality is checked before any locality, so for addresses
				// [sub-locality null, locality "X"] and [sub-locality "Y"] the result is "Y".
				for (Address currAdd : listAddresses) {
					subLocality = currAdd.getSubLocality();
					if (subLocality != null
							&& !subLocality.equalsIgnoreCase("Undetermined")) {
						return subLocality;
					}
				}
				// Reset because the loop leaves the last address's sub-locality, possibly null, in
				// the variable.
				subLocality = "Undetermined";
				if (subLocality != null
						&& subLocality.equalsIgnoreCase("Undetermined")) {
					// The first locality that is non-null and not "Undetermined" wins; if none
					// qualifies, the result stays "Undetermined".
					for (Address currAdd : listAddresses) {
						String locality = currAdd.getLocality();
						if (locality != null
								&& !locality
										.equalsIgnoreCase("Undetermined")) {
							subLocality = locality;
							break;
						}
					}

				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (NullPointerException npe) {
			Log.e("Util", "getLocfromCode");
			npe.printStackTrace();
		}
		return subLocality;
	}

	/**
	 * Returns the name of the first device account whose type equals the fixed type string,
	 * printing every other account's name and type to standard output; returns an empty string
	 * when none matches.
	 */
	public static String getWhatsAppAccountName(Context context) {
		Account[] accounts = AccountManager.get(context).getAccounts();

		for (Account account : accounts) {

			String possibleEmail = account.name;
			String type = account.type;
			if (type.equals("com.whatsapp") == true) {

				return account.name;

			} else {
				System.out.println("Accounts : " + possibleEmail + ", " + type);
			}
		}
		return "";
	}

	// checks whether the sub-locality or locality of the given position matches the given area
	public static Boolean isInArea(Context context, LatLng latLng,
			String area) {

		// Matching ignores case and skips "Undetermined" entries; all sub-localities are tried
		// before any locality, and a lookup failure or a null position gives false.
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> listAddresses = new ArrayList<Address>();
			try {
				listAddresses = geocoder.getFromLocation(latLng.latitude,
						latLng.longitude, 3);
				for (Address currAdd : listAddresses) {

					String subLocality = currAdd.getSubLocality();
					if (subLocality != null
							&& !subLocality.equalsIgnoreCase("Undetermined")
							&& subLocality.equalsIgnoreCase(area)) {
						return true;
					}
				}
				for (Address currAdd : listAddresses) {
					String locality = currAdd.getLocality();
					if (locality != null
							&& !locality.equalsIgnoreCase("Undetermined")
							&& locality.equalsIgnoreCase(area)) {
						return true;
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (NullPointerException npe) {
			Log.e("Util", "getLocfromCode");
			npe.printStackTrace();
		}
		return false;

	}

	/**
	 * Always returns a 100 by 100 bitmap, so the source aspect ratio is not kept; the input is
	 * first compressed to JPEG at quality 90 so that it can be decoded again with subsampling.
	 */
	public static Bitmap resizeThumbnail(Bitmap p_bit) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		p_bit.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		byte[] imageByte = stream.toByteArray();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length, options);
		int w = options.outWidth;
		int h = options.outHeight;
		int reqWidth = 100;
		int reqHeight = 100;
		// Integer division: a 1200 by 900 image gives min(4, 3) = 3, which the decoder rounds down
		// to the power of two 2; images under 300 pixels on a side give 0, which the decoder
		// treats as no subsampling.
		int resizeRatio = Math.min((w / 300), (h / 300));
		options.inJustDecodeBounds = false;
		options.inSampleSize = resizeRatio;
		options.inPurgeable = true;
		Bitmap bmp = BitmapFactory.decodeByteArray(imageByte, 0,
				imageByte.length, options);
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bmp, reqHeight,
				reqWidth, true);
		return resizedBitmap;
	}

	/**
	 * Null or empty input gives null; otherwise the text is Base64-decoded and then decoded as an
	 * image, which also gives null when the bytes are not a recognised image.
	 */
	public static Bitmap decodeBitmap(String p_bitString) {

		if (p_bitString != null && p_bitString.length() > 0) {
			byte[] imgByte = Base64.decodeBase64(p_bitString);
			Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
			return bmp;
		}

		return null;
	}

	/**
	 * Does nothing when no dialog was shown or it is already closed, so it may be called
	 * repeatedly.
	 */
	public static void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static void showProgress(Context p_context, String message,
			Boolean p_indeterminate, Boolean p_cancelable) {

		// Closes any dialog from an earlier call first, because the field is about to be
		// overwritten and the old dialog could not be dismissed through it afterwards.
		dismissProgress();
		progressDialog = new ProgressDialog(p_context);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(p_indeterminate);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(p_cancelable);
		progressDialog.show();
	}

	public static void showNetworkError(Context context, Exception e) {
		// String.valueOf turns a null exception message into "null" for the log; the shared
		// progress dialog is then closed so a failed request does not leave the spinner on screen.
		Log.i("Error Thrown", String.valueOf(e.getMessage()));
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		showToast(context, "Oops!! some network problem! :(");
	}

	public static void cancelNotification(Context context, int notifyId) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nMgr = (NotificationManager) context
				.getSystemService(ns);
		nMgr.cancel(notifyId);
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 and returns the result of compress, or false if the
	 * file cannot be opened or any exception occurs; the stream is closed in every case, and a
	 * failure to close is ignored.
	 */
	public static boolean saveBitmap(Bitmap bitmap, File out) {
		boolean result = false;
		FileOutputStream outstream = null;

		try {
			outstream = new FileOutputStream(out);
			result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
		} catch (Exception e) {
			Log.i("util",
					String.format("Error writing bitmap to %s: %s",
							out.getAbsoluteFile(), e.getMessage()));
		} finally {
			if (outstream != null) {
				try {
					outstream.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

	// get Address with reverse geocoding from latlng
	public static Address reverseGeocode(Context context, LatLng latLng) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		List<Address> listAddresses = new ArrayList<Address>();
		Address currAdd = null;
		// Asks for a single address; an IOException also gives null.
		try {
			listAddresses = geocoder.getFromLocation(latLng.latitude,
					latLng.longitude, 1);
			// No address for the position gives null, as a failed lookup does.
			if (!listAddresses.isEmpty()) {
				currAdd = listAddresses.get(0);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return currAdd;
	}

	/**
	 * Hands decoding of the encoded position string to the shared resolver.
	 */
	private static LatLng parseLatLng(String p_position) {
		return resolver.toLatLng(p_position);
	}

	/**
	 * Static fields are initialised before any static method runs, so parseLatLng sees this
	 * instance even though it is declared below.
	 */
	private static final AddressFormatter resolver = new AddressFormatter();

	/**
	 * Creates an empty file in the public Pictures directory, named "JPEG_" plus the current time
	 * as yyyyMMdd_HHmmss and "_", then digits that createTempFile adds to keep the name unique,
	 * then ".jpg"; throws IOException if the file cannot be created there.
	 */
	public static File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(imageFileName, /* prefix */
		".jpg", /* suffix */
		storageDir /* directory */
		);

		String mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		return image;
	}

	/**
	 * Returns the display name from the first row of the contacts phone lookup, or null when
	 * nothing matches or the query returns no cursor.
	 */
	public static String getContactNameByPhone(Context mContext,
			String p_contactNo) {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(p_contactNo));
		String[] projection = {
				ContactsContract.PhoneLookup.DISPLAY_NAME
		};
		String result = null;
		Cursor cursor = mContext.getContentResolver().query(uri, projection,
				null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(cursor
						.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}

			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns the display name of the first contact found through the email filter, or "?" when
	 * there is none or the query gives no cursor; the finally block closes the cursor even on the
	 * early return.
	 */
	public static String getContactNameByEmail(Context mContext, String p_email) {
		String contactName = "?";
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
				Uri.encode(p_email));

		Cursor c = mContext.getContentResolver().query(lookupUri,
				new String[] {
						ContactsContract.Data.CONTACT_ID,
						ContactsContract.Contacts.DISPLAY_NAME }, null, null,
				null);
		try {
			if (c != null && c.getCount() > 0) {
				c.moveToNext();
				String name = c
						.getString(c
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				int id = (int) c
						.getLong(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				return name;
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return contactName;
	}

}
