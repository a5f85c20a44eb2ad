/*
 * Static getters and setters for the user's profile kept in shared preferences: name, phone,
 * company, home and office addresses, coordinates and sub-localities, vehicle details, an external
 * user id and a custom image path. Every getter reads PreferencesStore.prefs and returns an empty
 * string when the key is absent. Every setter puts the value through the shared
 * PreferencesStore.prefsEditor and commits at once, so both fields must be initialised before any
 * call. isProfileComplete combines four of these values to report whether the profile is complete.
 */
package com.beldalia.hitchkey.utility;

public class UserPrefs {

    public static String getFbUserId() {
		return PreferencesStore.prefs.getString("FB_USER_ID", "");
	}

	public static void setFbUserId(String p_fbId) {
		PreferencesStore.prefsEditor.putString("FB_USER_ID", p_fbId);
		// commit writes synchronously on the calling thread, so the value is persisted before the
		// method returns.
		PreferencesStore.prefsEditor.commit();
	}
	public static String getCustomImagePath() {
		return PreferencesStore.prefs.getString("CUSTOM_IMAGE_PATH", "");
	}

	public static void setCustomImagePath(String p_customImagePath) {
		PreferencesStore.prefsEditor.putString("CUSTOM_IMAGE_PATH", p_customImagePath);
		PreferencesStore.prefsEditor.commit();
	}
    public static String getUserName() {
		// Gives the same result as the plain getString default: a missing key yields an empty
		// string.
		return PreferencesStore.prefs.contains("USER_NAME")?PreferencesStore.prefs.getString("USER_NAME", ""):"";
	}

	public static void setUserName(String p_username) {
		PreferencesStore.prefsEditor.putString("USER_NAME", p_username);
		PreferencesStore.prefsEditor.commit();
	}

	public static String getPhoneNumber() {
		return PreferencesStore.prefs.getString("PHONE_NUM", "");
	}

	public static void setPhoneNumber(String phone) {
		PreferencesStore.prefsEditor.putString("PHONE_NUM", phone);
		PreferencesStore.prefsEditor.commit();
	}

	public static String getCompanyName() {
		return PreferencesStore.prefs.getString("COMPANY_NAME", "");
	}

	public static void setCompanyName(String companyName) {
		PreferencesStore.prefsEditor.putString("COMPANY_NAME", companyName);
		PreferencesStore.prefsEditor.commit();
	}

	public static String getHomeAddress() {
		return PreferencesStore.prefs.getString("HOME_ADDR", "");
	}

	public static void setHomeAddress(String p_address) {
		PreferencesStore.prefsEditor.putString("HOME_ADDR", p_address);
		// apply queues an asynchronous write, and the commit that follows then writes
		// synchronously, so the value is on disk when the method returns.
		PreferencesStore.prefsEditor.apply();
		PreferencesStore.prefsEditor.commit();
	}

	public static String getOfficeAddress() {
		return PreferencesStore.prefs.getString("OFF_ADDR", "");
	}

	public static void setOfficeAddress(String p_address) {
		PreferencesStore.prefsEditor.putString("OFF_ADDR", p_address);
		PreferencesStore.prefsEditor.commit();
	}

	public static String getHomeCoordinates() {
		return PreferencesStore.prefs.getString("HOME_CORD", "");
	}

	public static void setHomeCoordinates(String cord) {
		PreferencesStore.prefsEditor.putString("HOME_CORD", cord);
		PreferencesStore.prefsEditor.commit();
	}
	
	public static String getHomeSubLocality() {
		return PreferencesStore.prefs.getString("HOME_SUBLOC", "");
	}

	public static void setHomeSubLocality(String cord) {
		PreferencesStore.prefsEditor.putString("HOME_SUBLOC", cord);
		PreferencesStore.prefsEditor.commit();
	}

	public static String getOfficeCoordinates() {
		return PreferencesStore.prefs.getString("OFF_CORD", "");
	}

	public static void setOfficeCoordinates(String p_cord) {
		PreferencesStore.prefsEditor.putString("OFF_CORD", p_cord);
		PreferencesStore.prefsEditor.commit();
	}
	
	public static String getOfficeSubLocality() {
		return PreferencesStore.prefs.getString("OFF_SUBLOC", "");
	}

	public static void setOfficeSubLocality(String cord) {
		PreferencesStore.prefsEditor.putString("OFF_SUBLOC", cord);
		PreferencesStore.prefsEditor.commit();
	}
	public static String getVehicleDetails() {
		return PreferencesStore.prefs.getString("VEH_DETAILS", "");
	}

	public static void setVehicleDetails(String p_vehDetails) {
		PreferencesStore.prefsEditor.putString("VEH_DETAILS", p_vehDetails);
		PreferencesStore.prefsEditor.commit();
	}
	public static String getVehicleNumber() {
		return PreferencesStore.prefs.getString("VEH_NUM", "");
	}

	public static void setVehicleNumber(String p_vehicle) {
		PreferencesStore.prefsEditor.putString("VEH_NUM", p_vehicle);
		PreferencesStore.prefsEditor.commit();
	}
	/**
	 * True only when the user name, phone number, the account name kept by PreferencesStore and
	 * the company name are all non-empty; vehicle and address fields are not required.
	 */
	public static boolean isProfileComplete() {
		return getUserName().length() > 0 && getPhoneNumber().length() > 0
				&& PreferencesStore.getAccountName().length() > 0
				&& getCompanyName().length() > 0;
	}


}
