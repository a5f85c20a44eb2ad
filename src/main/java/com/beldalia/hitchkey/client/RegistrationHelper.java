/*
 * Keeps the GCM registration id in default shared preferences. On construction it either starts a
 * RegisterTask or reports success at once. A stored id counts only while the saved app version
 * matches the current one and its expiry time has not passed. RegisterTask calls storeRegistration
 * and broadcastRegistrationStatus on this helper.
 */
package com.beldalia.hitchkey.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Random;

public class RegistrationHelper {

    Context context;
    private SharedPreferences prefs;
    static final Random random = new Random();
    private AsyncTask registrationTask;
    GoogleCloudMessaging gcmClient;

    /**
     * Construction has side effects: it either starts a RegisterTask or broadcasts a status of 1.
     */
    public RegistrationHelper(Context context){
    	this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    	String regid = getRegistrationId();
        if (regid.length() == 0) {
        	register();
        } else {
        	broadcastRegistrationStatus(true);
        }
        gcmClient = GoogleCloudMessaging.getInstance(context);
    }

    void storeRegistration(String regid) {
        int appVersion = getAppVersion();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regid);
        editor.putInt("appVersion", appVersion);
        // Registration is considered valid on the server for one week
        long expirationTime = System.currentTimeMillis() + 604800000L;
        editor.putLong("onServerExpirationTimeMs", expirationTime);
        editor.commit();
    }

    /**
     * Receivers get 1 for registered and 0 for failure in the status extra.
     */
    void broadcastRegistrationStatus(boolean isRegistered) {
        Intent i = new Intent("example.sample.geekwatch.REGISTER");
        i.putExtra("status", isRegistered ? 1 : 0);
        context.sendBroadcast(i);
    }

    private int getAppVersion() {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * With no stored time, the default -1 is always in the past, so a missing expiry counts as
     * expired.
     */
    private boolean isRegistrationExpired() {
        long expirationTime = prefs.getLong("onServerExpirationTimeMs", -1L);
        return System.currentTimeMillis() > expirationTime;
    }

    private void register() {
        registrationTask = new RegisterTask(this).execute(null, null, null);
    }
    
    /**
     * Returns an empty id, meaning registration is needed, in three cases: nothing is stored, the
     * saved app version differs from the current one, or the expiry has passed.
     */
    public String getRegistrationId() {
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.length() == 0) {
            registrationId = "";
        } else {
			int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
			if (registeredVersion != getAppVersion() || isRegistrationExpired()) {
				registrationId = "";
			}
		}
        return registrationId;
    }
    
    /**
     * Cancels a running registration, which interrupts its backoff wait, and then closes the GCM
     * client.
     */
    public void cancelPending() {
        if (registrationTask != null) {
        	registrationTask.cancel(true);
        }
        if (gcmClient != null) {
        	gcmClient.close();
        }
    }
}
