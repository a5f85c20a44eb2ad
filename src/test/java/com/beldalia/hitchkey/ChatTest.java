/*
 * Drives the chat feature end to end on a prepared device: push broadcasts fill the chat store,
 * the menu opens the chat list, a row click shows that chat's messages, and the send button posts
 * to the chat server replacement. Two records are shared and read back: the content provider's
 * delivery_status per msg_id, read through status(), and the server replacement's log of received
 * posts, read through AppHarness.received(). Each later step depends on the earlier ones, since
 * message ids and row positions follow the order of pushes and sends.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldalia.hitchkey.utility.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The chat list, a chat's messages and sending one. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Sender of two of the three pushes, so both land in one chat row.
	 */
	static final String RAVI = "ravi@example.com";

	/** A chat message as the push service delivers it. */
	static void push(String from, String name, String msgId, String msg) {
		// fb_profile_id is built from msgId, so msgId "7" gives "47" and each push carries its own
		// value.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("com.beldalia.hitchkey").putExtra("from_cid", from).putExtra("name", name)
				.putExtra("fb_profile_id", "4" + msgId).putExtra("msg_id", msgId).putExtra("msg", msg);
		// The looper is idled right after, so the receivers have stored the message before the
		// next push or assertion.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
		AppHarness.idle();
	}

	/**
	 * A null convertView makes the adapter build a fresh row; the read check further down passes
	 * the old row back in to see how a reused view is filled.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * The row must exist: this reads column 0 of the first row matching msg_id.
	 */
	static String status(String msgId) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				MessagingProvider.CHAT_CONTENT_URI, new String[] { "delivery_status" }, "msg_id=?",
				new String[] { msgId }, null);
		cursor.moveToFirst();
		String status = cursor.getString(0);
		cursor.close();
		return status;
	}

	@Test
	public void receivedAndSentMessagesShowWithTheirMarks() throws Exception {
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity main = AppHarness.launch(AppHarness.ACCOUNT);
		// Cleared so that getNextStartedActivity after the menu click returns the chat list
		// intent.
		shadowOf(main).clearNextStartedActivities();
		// These two values are expected back in the posted form as name and fb_profile_id.
		UserPrefs.setUserName("Asha Rao");
		UserPrefs.setFbUserId("1001");
		// Two pushes from Ravi and one from Meera give two chat rows: Ravi's first with "2 new
		// messages", then Meera's with "1 new message".
		push(RAVI, "Ravi", "7", "Leaving at 9?");
		push(RAVI, "Ravi", "8", "Near the gate");
		push("meera@example.com", "Meera", "9", "Thanks!");

		shadowOf(main).clickMenuItem(R.id.action_chats);
		MessagingListActivity chats = Robolectric.buildActivity(MessagingListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(2, chats.chatList.getCount());
		View ravis = row(chats.chatList, 0);
		assertEquals("Ravi", text(ravis, R.id.name));
		assertEquals("2 new messages", text(ravis, R.id.countText));
		assertEquals("1 new message", text(row(chats.chatList, 1), R.id.countText));

		// Opening Ravi's chat hides the chat list and shows his two messages in the message list.
		shadowOf(chats.chatList).performItemClick(0);
		AppHarness.idle();
		ListView messages = (ListView) chats.findViewById(R.id.messageList);
		assertEquals(View.GONE, chats.chatList.getVisibility());
		assertEquals(2, messages.getCount());
		View first = row(messages, 0);
		assertEquals("Leaving at 9?", text(first, R.id.text1));
		// The mask keeps only the horizontal part of the row's gravity; received messages sit on
		// the left.
		assertEquals(Gravity.LEFT, ((LinearLayout) first).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(View.GONE, first.findViewById(R.id.txtdelstat).getVisibility());
		// Time text such as "09.05 Today": two digits, a dot, two digits, a space, then more text.
		assertTrue(text(first, R.id.txttime).matches("\\d\\d\\.\\d\\d .+"));
		// read, the reused row shows no count
		assertEquals("", text(chats.chatList.getAdapter().getView(0, ravis, chats.chatList), R.id.countText));

		// Only log entries after this index are scanned for the post this send makes.
		final int before = AppHarness.received().length();
		((EditText) chats.findViewById(R.id.etMessage)).setText("On my way");
		chats.findViewById(R.id.btnSendMessage).performClick();
		assertEquals("PENDING", status("0"));
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "SENT".equals(status("0"));
			}
		});
		// Position 2 follows the two received messages.
		View mine = row(messages, 2);
		assertEquals("On my way", text(mine, R.id.text1));
		assertEquals(Gravity.RIGHT, ((LinearLayout) mine).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals("←", text(mine, R.id.txtdelstat));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.txtdelstat).getVisibility());
		JSONArray received = AppHarness.received();
		JSONObject form = null;
		// Keeps the last new entry whose form has a msg field, skipping other posts such as
		// registration.
		for (int i = before; i < received.length(); i++) {
			if (received.getJSONObject(i).getJSONObject("form").has("msg")) {
				form = received.getJSONObject(i).getJSONObject("form");
			}
		}
		assertEquals("On my way", form.getString("msg"));
		assertEquals(AppHarness.ACCOUNT, form.getString("from_cid"));
		assertEquals("Asha Rao", form.getString("name"));
		assertEquals("1001", form.getString("fb_profile_id"));
		assertEquals(RAVI, form.getString("toEmail"));
		assertEquals("0", form.getString("msg_id"));

		// the receiver's delivery receipt turns the mark
		Intent receipt = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.beldalia.hitchkey")
				.putExtra("from_cid", RAVI).putExtra("msg_id", "0").putExtra("delivery_status", "DELIVERED");
		// A receipt carries only msg_id "0" and a delivery_status, no message text.
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(receipt, null);
		AppHarness.idle();
		// A fresh row view is read so the receipt's mark is seen.
		assertEquals("⇇", text(row(messages, 2), R.id.txtdelstat));

		// a message that can't be posted is marked failed (a bad server setting fails at once;
		// a server that is down is retried for ~30 s first)
		PreferenceManager.getDefaultSharedPreferences(chats).edit().putString("server_url_pref", "no server")
				.commit();
		((EditText) chats.findViewById(R.id.etMessage)).setText("Are you there?");
		// My second message gets msg_id "1".
		chats.findViewById(R.id.btnSendMessage).performClick();
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "FAILED".equals(status("1"));
			}
		});
		// The failed message is row 3, after the delivered one.
		assertEquals("✘", text(row(messages, 3), R.id.txtdelstat));
	}
}
