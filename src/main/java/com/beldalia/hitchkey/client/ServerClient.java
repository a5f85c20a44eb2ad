/*
 * Sends form-encoded HTTP POST requests to the configured server for chat messages, ride requests,
 * delivery statuses and device registration. Each public method builds a parameter map and appends
 * "/send" or "/register" to the server URL from PreferencesStore. It then passes the map to
 * postWithRetry, which calls post up to a given number of times and doubles the pause after each
 * failure. post opens one HttpURLConnection per attempt, writes the encoded body, treats any
 * status other than 200 as an IOException and returns the response lines joined together. The only
 * shared state is the Random that varies the first pause.
 */
package com.beldalia.hitchkey.client;

import android.content.Context;

import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.RequestField;
import com.beldalia.hitchkey.utility.UserPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper class used to communicate with the server.
 */
public final class ServerClient {

	/**
	 * Shared source of the random part of the first retry pause in postWithRetry.
	 */
	private static final Random random = new Random();
	static AtomicInteger messageCounter = new AtomicInteger();

	/**
	 * Send a chat message to a specific recipient.
	 */
	public static String sendChatMessage(String msg, String toEmail,
			String msgId, Context context) throws IOException {

		String endpoint = PreferencesStore.getServerUrl() + "/send";

		Map<String, String> params = new HashMap<String, String>();

		// Any of these values may be null, for example when no account name is stored; post writes
		// a null value as an empty field instead of failing.
		params.put("msg", msg);
		params.put("from_cid", PreferencesStore.getAccountName());
		params.put("name", UserPrefs.getUserName());
		params.put("fb_profile_id", UserPrefs.getFbUserId());
		params.put("toEmail", toEmail);
		params.put("msg_id", msgId);

		// Up to five attempts; the server's response body goes back to the caller, or null if the
		// retry loop was interrupted.
		return postWithRetry(endpoint, params, 5);

	}

	/**
	 * Issue a POST request to the server.
	 * 
	 * @param endpoint
	 *            POST address.
	 * @param params
	 *            request parameters.
	 * @return the response body.
	 * @throws IOException
	 *             propagated from POST.
	 */
	private static String post(String endpoint, Map<String, String> params)
			throws IOException {
		// Collects the response; lines are appended without separators, so a multi-line reply
		// comes back as one line.
		StringBuffer body = new StringBuffer();
		URL url;
		try {
			url = new URL(endpoint);
		} catch (MalformedURLException e) {
			// A malformed URL leaves as IllegalArgumentException; postWithRetry turns it into an
			// IOException at once, without retrying.
			throw new IllegalArgumentException("invalid url: " + endpoint);
		}
		StringBuilder bodyBuilder = new StringBuilder();
		Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
		// constructs the POST body using the parameters
		while (iterator.hasNext()) {
			Map.Entry<String, String> param = iterator.next();
			String value = param.getValue();
			// Only values are URL-encoded and keys go in as written; HashMap iteration means the
			// field order is not fixed. Example: msg "a b" becomes msg=a+b.
			bodyBuilder.append(param.getKey()).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
			// The separator is added only when another entry follows, so the body has no trailing
			// '&' and an empty map gives an empty body.
			if (iterator.hasNext()) {
				bodyBuilder.append('&');
			}
		}
		String formBody = bodyBuilder.toString();
		byte[] bytes = formBody.getBytes();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Declaring the exact byte count sends a matching Content-Length and streams the body
			// without buffering it.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			// post the request
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// handle the response
			int status = conn.getResponseCode();
			// Every other code, including other 2xx and redirect statuses, counts as a failure, so
			// the caller's retry loop tries again.
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			} else {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String line;
				while ((line = br.readLine()) != null) {
					body.append(line);
				}
				br.close();
			}
		} finally {
			// Disconnecting in finally releases the connection whether the post succeeded or
			// threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return body.toString();
	}

	/**
	 * Issue a POST with exponential backoff
	 */
	private static String postWithRetry(String endpoint,
			Map<String, String> params, int retryCounter) throws IOException {

		// The first pause is 2000 to 2999 ms. With a random base b and five attempts the waits are
		// b, 2b, 4b and 8b, which is 30 to 45 seconds in all before the fifth failure is rethrown.
		long backoff = 2000 + random.nextInt(1000);

		// As the server might be down, we will retry it a couple of times.
		String retVal = null;
		// A retryCounter of zero or less skips the loop and returns null without contacting the
		// server.
		for (int i = 1; i <= retryCounter; i++) {
			try {
				retVal = post(endpoint, params);
				break;
			} catch (IOException e) {
				// Here we are simplifying and retrying on any error.
				if (i == retryCounter) {
					throw e;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// Interrupted - abort remaining retries.
					Thread.currentThread().interrupt();
					// Restoring the interrupt flag lets the caller see it; the method then returns
					// null instead of throwing.
					break;
				}
				// increase backoff exponentially
				backoff *= 2;
			} catch (IllegalArgumentException e) {
				// Converted so callers only have to handle IOException.
				throw new IOException(e.getMessage(), e);
			}
		}
		return retVal;
	}

	/**
	 * Register this account/device pair within the server.
	 * 
	 * @throws IOException
	 *             when every attempt failed.
	 */
	public static void registerDevice(String fromEmail, String reg_id)
			throws IOException {

		String serverUrl = PreferencesStore.getServerUrl() + "/register";

		Map<String, String> params = new HashMap<String, String>();

		params.put("fromEmail", fromEmail);
		params.put("regId", reg_id);

		// retry_counter - number of times to retry in case of
		// registration failure
		int registerRetryCounter = 5;

		// The response body is discarded; success shows only as returning without an IOException.
		postWithRetry(serverUrl, params,
				registerRetryCounter);
	}

	/**
	 * Send rideRequest to a specific device.
	 */
	public static void sendRideRequest(String requestId, String msg,
			String fromEmail, String toEmail, String actRouteId,
			String sendStatusTo, String status, String startPoint,
			String endPoint, String departTime, String ownerDepartTime,
			String createdDateTime, String updatedDateTime) throws IOException {

		String endpoint = PreferencesStore.getServerUrl() + "/send";

		Map<String, String> params = new HashMap<String, String>();

		// Most keys come from RequestField's toString, so their names on the wire follow that
		// enum; msg, fromEmail and toEmail are literal.
		params.put(RequestField.REQUEST_ID.toString(), requestId);
		params.put("msg", msg);
		params.put("fromEmail", fromEmail);
		params.put("toEmail", toEmail);
		params.put(RequestField.REQUEST_ACTROUTE_ID.toString(), actRouteId);
		params.put(RequestField.REQUEST_SEND_STATUS_TO.toString(), sendStatusTo);
		params.put(RequestField.REQUEST_STATUS.toString(), status);
		params.put(RequestField.REQUEST_STARTPOINT.toString(), startPoint);
		params.put(RequestField.REQUEST_ENDPOINT.toString(), endPoint);
		params.put(RequestField.REQUEST_DEPARTTIME.toString(), departTime);
		params.put(RequestField.REQUEST_OWNERDEPARTTIME.toString(),
				ownerDepartTime);
		params.put(RequestField.REQUEST_CREATED_DATETIME.toString(),
				createdDateTime);
		params.put(RequestField.REQUEST_UPDATED_DATETIME.toString(),
				updatedDateTime);

		// Posted to the same /send endpoint as chat messages, with five attempts, and the response
		// is ignored.
		postWithRetry(endpoint, params, 5);
	}

	/**
	 * Send delivery status
	 */
	public static String sendDeliveryStatus(String toEmail, String msgId,
			String deliveryStatus, Context context) throws IOException {
		String endpoint = PreferencesStore.getServerUrl() + "/send";
		Map<String, String> params = new HashMap<String, String>();

		// Carries no message text, only the message id and its status, sent from the stored
		// account name.
		params.put("from_cid", PreferencesStore.getAccountName());
		params.put("toEmail", toEmail);
		params.put("msg_id", msgId);
		params.put("delivery_status", deliveryStatus);

		int msgSendCounter = 5;

		String retVal = postWithRetry(endpoint, params,
				msgSendCounter);

		return retVal;
	}

}
