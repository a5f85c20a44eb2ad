/*
 * Registers the device with GCM off the main thread and retries with growing waits when an I/O
 * error occurs. On success it stores the id through RegistrationHelper. Either way, onPostExecute
 * reports the outcome back to the helper on the main thread.
 */
package com.beldalia.hitchkey.client;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.beldalia.hitchkey.utility.PreferencesStore;

import java.io.IOException;

class RegisterTask extends AsyncTask<Void, Void, Boolean> {
        
	final RegistrationHelper owner;
	RegisterTask(RegistrationHelper owner) {
		this.owner = owner;
	}
	
    @Override
    protected Boolean doInBackground(Void... params) {
        // Example: a first wait of 2500 ms doubles to 5000, 10000 and 20000 ms, so five attempts
        // wait four times; the fifth failure breaks out without sleeping.
        long backoff = 2000 + RegistrationHelper.random.nextInt(1000); // Add jitter.
        for (int i = 1; i <= 5; i++) {
            try {
            	String regid;
                // The helper's constructor starts this task before it assigns gcmClient, so the
                // client may still be null here.
                if (owner.gcmClient == null) {
                	owner.gcmClient = GoogleCloudMessaging.getInstance(owner.context);
                }
                regid = owner.gcmClient.register(PreferencesStore.getSenderId());

                // register on cloud DB
                if(PreferencesStore.getAccountName() != null){
                	ServerClient.registerDevice(PreferencesStore.getAccountName(), regid);
                }
                owner.storeRegistration(regid);
                return true;
            } catch (IOException e) {
                if (i == 5) {
                    break;
                }
            }
            try {
                Thread.sleep(backoff);
            } catch (InterruptedException e1) {
                // Restores the interrupt flag and gives up: the task was cancelled.
                Thread.currentThread().interrupt();
                return false;
            }
            backoff *= 2; // Increase backoff
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	owner.broadcastRegistrationStatus(result);
    }
}
