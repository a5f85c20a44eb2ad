/*
 * Feeds push payloads to the app as broadcasts and checks what each kind leaves behind. Chat
 * messages are stored and notified, and each one is answered with a DELIVERED receipt. Delivery
 * statuses update their stored message, and ride requests keep one unsynced row per request id
 * with a notification that opens the requests. message and request build the extras each kind
 * carries, and query reads the messaging provider ordered by _id.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.beldalia.hitchkey.database.RequestDatabase;
import com.beldalia.hitchkey.database.RequestRecord;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.concurrent.Callable;

/** What the push service delivers -- chat messages, delivery statuses, ride requests. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	static final String BOB = "bob@example.com";
	final Context app = RuntimeEnvironment.getApplication();

	void push(Intent intent) {
		// The action and category address the broadcast to the app's push receiver; idling lets
		// its work finish.
		app.sendBroadcast(intent.setAction("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("com.beldalia.hitchkey"));
		AppHarness.idle();
	}

	Intent message(String id, String text) {
		return new Intent().putExtra("from_cid", BOB).putExtra("msg", text).putExtra("name", "Bob")
				.putExtra("fb_profile_id", "").putExtra("msg_id", id);
	}

	Intent request(String status) {
		return new Intent().putExtra("REQUEST_ID", "req-7").putExtra("msg", "Bob requests a ride")
				.putExtra("fromEmail", BOB).putExtra("toEmail", AppHarness.ACCOUNT)
				.putExtra("REQUEST_ACTROUTE_ID", "ActiveRoute-1").putExtra("REQUEST_STATUS", status);
	}

	Cursor query(android.net.Uri uri, String... columns) {
		return app.getContentResolver().query(uri, columns, null, null, "_id");
	}

	@Test
	public void messagesStatusesAndRequestsAreKept() throws Exception {
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		AppHarness.launch(AppHarness.ACCOUNT);
		// Counting what the harness had received beforehand lets the test look only at the
		// receipts sent by these pushes.
		final int before = AppHarness.received().length();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE));

		// With new-message notifications turned off, a message is stored but not notified.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("notifications_new_message", false).commit();
		push(message("m1", "Hi"));
		assertEquals(0, notifications.size());
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("notifications_new_message", true).commit();
		push(message("m2", "On my way"));
		// Message notifications read as sender name, colon, text.
		assertEquals("Bob: On my way", notifications.getNotification(1).extras
				.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A push typed send_error is not stored: the chat still counts two messages.
		push(message("m3", "ignored").putExtra("message_type", "send_error"));

		// one chat for the sender, its two messages, each acknowledged
		Cursor chats = query(MessagingProvider.CHAT_LIST_CONTENT_URI, "chat_id", "name", "count");
		assertEquals(1, chats.getCount());
		chats.moveToFirst();
		// One chat row per sender, with its name and a message count of 2.
		assertEquals(BOB + " Bob 2", chats.getString(0) + " " + chats.getString(1) + " " + chats.getInt(2));
		chats.close();
		// Receipts are sent in the background, so the test waits until at least two more have
		// arrived.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppHarness.received().length() >= before + 2;
			}
		});
		JSONArray received = AppHarness.received();
		String receipts = "";
		for (int i = before; i < received.length(); i++) {
			JSONObject form = received.getJSONObject(i).getJSONObject("form");
			// Only DELIVERED receipts sent from this account back to the sender count; either
			// order is accepted because the sends can finish in any order.
			if ("DELIVERED".equals(form.optString("delivery_status")) && BOB.equals(form.getString("toEmail"))
					&& AppHarness.ACCOUNT.equals(form.getString("from_cid"))) {
				receipts += form.getString("msg_id") + ";";
			}
		}
		assertTrue(receipts, receipts.equals("m1;m2;") || receipts.equals("m2;m1;"));

		// a delivery status changes only its message
		push(new Intent().putExtra("from_cid", BOB).putExtra("msg_id", "m1").putExtra("delivery_status", "READ"));
		Cursor messages = query(MessagingProvider.CHAT_CONTENT_URI, "msg_id", "msg", "delivery_status");
		assertEquals(2, messages.getCount());
		messages.moveToFirst();
		assertEquals("m1 Hi READ", messages.getString(0) + " " + messages.getString(1) + " " + messages.getString(2));
		messages.moveToNext();
		// m2 received no status push, so its status column is still null.
		assertEquals("m2 On my way null", messages.getString(0) + " " + messages.getString(1) + " "
				+ messages.getString(2));
		messages.close();

		// a ride request, then its update: one unsynced row, a notification opening the requests
		push(request("REQUESTED"));
		push(request("ACCEPTED"));
		List<RequestRecord> requests = new RequestDatabase(app).getAllRequests();
		assertEquals(1, requests.size());
		assertEquals("req-7 ACCEPTED " + BOB + " false", requests.get(0).id + " " + requests.get(0).status + " "
				+ requests.get(0).fromEmailId + " " + requests.get(0).isSync);
		// Request notifications use id 0 and open the main screen with OpenRequest set.
		Notification notification = notifications.getNotification(0);
		assertEquals("ACCEPTED", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(HitchKeyMainActivity.class.getName(), opens.getComponent().getClassName());
		assertTrue(opens.getBooleanExtra("OpenRequest", false));
	}
}
