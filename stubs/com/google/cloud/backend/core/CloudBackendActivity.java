/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: base activity. */
package com.google.cloud.backend.core;

import android.accounts.AccountManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

/**
 * Base activity of the screens that use the backend; it holds the account the backend works for.
 */
public class CloudBackendActivity extends FragmentActivity {
	private static final String PREF_KEY_ACCOUNT_NAME = "PREF_KEY_ACCOUNT_NAME";

	/** The backend all screens share. */
	public CloudBackendMessaging getCloudBackend() {
		return CloudBackendMessaging.shared;
	}

	/** The chosen account name, or null when none was chosen yet. */
	public String getAccountName() {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(PREF_KEY_ACCOUNT_NAME, null);
	}

	/** Sets the backend up for the account; with no account yet, starts the chooser (request code 2). */
	protected void initializeBackend() {
		String account = getAccountName();
		CloudBackendMessaging.shared.setAccount(account);
		if (account == null) {
			startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
					new String[] { "com.google" }, false, null, null, null, null), 2);
		}
	}

	/** Stores the account picked in the chooser before subclasses read getAccountName(). */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			if (account != null) {
				PreferenceManager.getDefaultSharedPreferences(this).edit()
						.putString(PREF_KEY_ACCOUNT_NAME, account).commit();
				CloudBackendMessaging.shared.setAccount(account);
			}
		}
	}
}
