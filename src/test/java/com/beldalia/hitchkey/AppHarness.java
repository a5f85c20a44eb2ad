package com.beldalia.hitchkey;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Does the host's part for the launcher and the tests: starts the server replacements on
 * 127.0.0.1, points the settings at them, gives the device an account and a location, and starts
 * the app as Android's launcher would.
 */
public class AppHarness {
	static final String ACCOUNT = "asha@example.com";
	static String chatUrl;
	static String mapsUrl;

	static synchronized void startServers() throws IOException {
		// chatUrl doubles as the started flag, so both servers start once per JVM and later tests
		// reuse the same processes and ports.
		if (chatUrl == null) {
			chatUrl = startServer("chat_server.py");
			mapsUrl = startServer("maps_server.py");
		}
	}

	private static String startServer(String script) throws IOException {
		// Port 0 lets the script choose a free port. Its first output line must be "PORT <n>";
		// stderr is merged, so anything printed before it breaks the port read.
		final Process process = new ProcessBuilder("python3", "stubs/servers/" + script, "0")
				.redirectErrorStream(true).start();
		// The servers outlive each test and end only when the JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				process.destroy();
			}
		});
		String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		return "http://127.0.0.1:" + line.substring("PORT ".length()).trim();
	}

	/** Everything the chat server replacement received so far. */
	static JSONArray received() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(chatUrl + "/received").openConnection();
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		StringBuilder text = new StringBuilder();
		for (String line; (line = reader.readLine()) != null;) {
			text.append(line);
		}
		reader.close();
		return new JSONArray(text.toString());
	}

	/** POST /down or /up to the chat server replacement. */
	static void chatServer(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(chatUrl + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Closing the empty body and then reading the response code is what sends the POST.
		connection.getOutputStream().close();
		connection.getResponseCode();
		connection.disconnect();
	}

	/** Servers, settings, the device's account and location. */
	static void prepareDevice(String account, double latitude, double longitude) throws IOException {
		startServers();
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url_pref", chatUrl)
				.putString("maps_url_pref", mapsUrl).commit();
		shadowOf(AccountManager.get(app)).addAccount(new Account(account, "com.google"));
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(location);
	}

	/** Starts the main screen from the launcher intent; the user picks the account when asked. */
	static HitchKeyMainActivity launch(String account) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), HitchKeyMainActivity.class);
		HitchKeyMainActivity activity = Robolectric.buildActivity(HitchKeyMainActivity.class, intent)
				.setup().get();
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// Only a start for result with request code 2 is answered with the account; any other
		// start, or none, is left unanswered.
		if (chooser != null && chooser.requestCode == 2) {
			shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
					new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
		}
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void waitUntil(Callable<Boolean> condition) throws Exception {
		// 400 rounds of at least 25 ms each: gives up after about 10 s plus the time spent idling.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("condition not reached");
	}
}
