/*
 * An Application subclass that loads the default SharedPreferences when the process starts and
 * shares them through static getters and setters. onCreate must run before any accessor, because
 * every accessor reads the static prefs or prefsEditor set there. Setters save with commit, so
 * each call writes to disk synchronously before it returns. onCreate also collects the device
 * accounts whose names look like email addresses into accountEmails.
 */
package com.beldalia.hitchkey.utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;

public class PreferencesStore extends Application {

	/**
	 * Filled once in onCreate; empty when no account name matches the email pattern.
	 */
	public static String[] accountEmails;

	static SharedPreferences prefs;
	/**
	 * One editor made in onCreate and reused by some setters, while others open a new editor each
	 * time; both write to the same preferences.
	 */
	static SharedPreferences.Editor prefsEditor;

	/**
	 * Gets the stored user's account name.
	 */
	public static String getAccountName() {

		// null until an account name has been stored.
		return prefs.getString("PREF_KEY_ACCOUNT_NAME", null);

	}

	public static void setFirstLaunch(Boolean value) {
		prefsEditor.putBoolean("first_launch", value);
		prefsEditor.commit();
	}

	public static void setNextMsgId(Long value) {
		prefs.edit().putLong("next_msg_id", value).commit();
	}

	public static void setCurrentChat(String value) {
		prefs.edit().putString("current_chat", value).commit();
	}

	public static void setDefaultRiderOrPassenger(String value) {
		prefs.edit().putString("default_rider_or_passenger", value).commit();
	}

	public static boolean isNewMessageNotificationEnabled() {
		// Enabled by default when the user has never changed the setting.
		return prefs.getBoolean("notifications_new_message", true);
	}
	
	public static String getNotificationRingtone(){
		// Falls back to the system default notification sound; AlarmReceiver sets a custom sound
		// only when this is non-empty.
		return prefs.getString(
				"notifications_new_message_ringtone",
				Settings.System.DEFAULT_NOTIFICATION_URI
						.toString());
	}

	public static void setHomeWorkKey(String value) {
		prefsEditor.putString("home_work_key", value);
		prefsEditor.commit();
	}

	public static String getServerUrl() {

		// Falls back to a built-in address; ServerClient appends /send or /register to whatever
		// this returns.
		return prefs.getString("server_url_pref",
				"http://chat-server.example/");

	}

	public static void setWorkHomeKey(String value) {
		prefsEditor.putString("work_home_key", value);
		prefsEditor.commit();
	}

	public static String getSenderId() {

		return prefs.getString("sender_id_pref",
				"YOUR_SENDER_ID");

	}

	public static String getRegistrationId() {

		return prefs.getString("registration_id", null);

	}

	public static String getChatId() {

		return prefs.getString("chat_id", "");

	}

	public static Long getNextMsgId() {

		// 0 when no id has been stored yet.
		return prefs.getLong("next_msg_id", 0);
	}

	public static String getDefaultRiderOrPassenger() {

		return prefs.getString("default_rider_or_passenger", "");
	}

	public static String getHomeWorkKey() {

		return prefs.getString("home_work_key", "");
	}

	public static String getWorkHomeKey() {

		return prefs.getString("work_home_key", "");
	}

	public static Boolean getFirstLaunch() {

		// true until setFirstLaunch stores a value.
		return prefs.getBoolean("first_launch", true);
	}

	private List<String> listAccountEmails() {
		List<String> emailAccounts = new ArrayList<String>();
		Account[] accounts = AccountManager.get(this)
				.getAccounts();
		for (Account account : accounts) {
			// Only names matching the platform's email pattern are kept, so other kinds of
			// accounts are skipped.
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				emailAccounts.add(account.name);
			}
		}
		return emailAccounts;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		List<String> emailList = listAccountEmails();
		accountEmails = emailList.toArray(new String[emailList.size()]);
	}

}
