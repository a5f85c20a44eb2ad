package com.beldalia.hitchkey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.beldalia.hitchkey.client.ServerClient;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PreferencesStore;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * The messages of one chat (argument "chat_id"), oldest first, and a box to send new ones.
 */
public class MessagesFragment extends Fragment {
	String chatId;
	EditText messageEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every query, update and send below uses this id, so the fragment must be created with a
		// "chat_id" argument.
		chatId = getArguments().getString("chat_id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
		// Received rows carry the chat id in from_cid and sent rows carry it in to_cid, so both
		// match. Sorting by _id keeps insertion order.
		Cursor cursor = getActivity().getContentResolver().query(
				MessagingProvider.CHAT_CONTENT_URI,
				new String[] { "_id", "msg", "from_cid", "to_cid", "delivery_status", "at" },
				"from_cid=? or to_cid=?", new String[] { chatId, chatId }, "_id");
		// The adapter queries again whenever the provider reports a change
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
				R.layout.chat_message_item, cursor,
				new String[] { "msg", "delivery_status", "at" },
				new int[] { R.id.text1, R.id.txtdelstat, R.id.txttime },
				CursorAdapter.FLAG_AUTO_REQUERY);
		adapter.setViewBinder(new MessageViewBinder(this));
		((ListView) rootView.findViewById(R.id.messageList)).setAdapter(adapter);
		messageEdit = (EditText) rootView.findViewById(R.id.etMessage);
		rootView.findViewById(R.id.btnSendMessage).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						send(messageEdit.getText().toString());
					}
				});
		return rootView;
	}

	/**
	 * Opening the chat clears its unread count and makes it the current chat.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The provider notifies CHAT_LIST_CONTENT_URI after the update, so the chat list's count
		// badge refreshes without a reload.
		ContentValues values = new ContentValues(1);
		values.put("count", 0);
		getActivity().getContentResolver().update(MessagingProvider.CHAT_LIST_CONTENT_URI,
				values, "chat_id=?", new String[] { chatId });
		PreferencesStore.setCurrentChat(chatId);
	}

	/**
	 * Stores the message as PENDING, then sends it off the main thread; the row becomes SENT, or
	 * FAILED when the server can't be reached.
	 */
	void send(final String msg) {
		// Blank or whitespace-only text is not sent, and the box keeps what was typed.
		if (msg.trim().length() == 0) {
			return;
		}
		// The id is taken before the row is stored so the local row and the server call carry the
		// same msg_id. If the stored value is 7, this message gets "7" and 8 is stored for the
		// next one.
		final String msgId = String.valueOf(PreferencesStore.getNextMsgId());
		PreferencesStore.setNextMsgId(PreferencesStore.getNextMsgId() + 1);
		ContentValues values = new ContentValues(4);
		values.put("msg", msg);
		values.put("to_cid", chatId);
		values.put("msg_id", msgId);
		values.put("delivery_status", "PENDING");
		// The task can finish after the fragment has left its activity, so it holds the
		// application context instead of the activity.
		final Context context = getActivity().getApplicationContext();
		final Uri row = context.getContentResolver().insert(
				MessagingProvider.CHAT_CONTENT_URI, values);
		// The box is cleared only after the PENDING row exists.
		messageEdit.setText("");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					// Only an IOException marks the row FAILED; any other exception is not caught
					// here.
					ServerClient.sendChatMessage(msg, chatId, msgId, context);
					return "SENT";
				} catch (IOException e) {
					return "FAILED";
				}
			}

			@Override
			protected void onPostExecute(String status) {
				// The provider's insert returns the chat uri with the new _id appended, so the
				// last segment selects exactly this row.
				ContentValues statusValues = new ContentValues(1);
				statusValues.put("delivery_status", status);
				context.getContentResolver().update(MessagingProvider.CHAT_CONTENT_URI,
						statusValues, "_id=?", new String[] { row.getLastPathSegment() });
			}
		}.execute();
	}

	/**
	 * The stored local "yyyy-MM-dd HH:mm:ss" as "hh.mm a"; text that doesn't parse is returned as
	 * it is.
	 */
	String formatTimestamp(String at) {
		try {
			// Parsing uses the default time zone. Text after the seconds is ignored by parse,
			// while text that doesn't start with this pattern falls through to the catch.
			return AppUtils.formatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(at)
					.getTime());
		} catch (ParseException e) {
			return at;
		}
	}
}
