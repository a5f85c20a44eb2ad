package com.beldalia.hitchkey;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the chats, one row per sender, with picture and unread count; a tap opens that chat's
 * messages in place of the list.
 */
public class MessagingListActivity extends FragmentActivity {
	ListView chatList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messaging_list);
		chatList = (ListView) findViewById(R.id.chatList);
		// All chats are loaded, ordered by _id, so the order they were added in.
		Cursor cursor = getContentResolver().query(
				MessagingProvider.CHAT_LIST_CONTENT_URI,
				new String[] { "_id", "name", "chat_id", "fb_profile_id", "count" },
				null, null, "_id");
		// The adapter queries again whenever the provider reports a change
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.chat_list_item, cursor,
				new String[] { "name", "fb_profile_id", "count" },
				new int[] { R.id.name, R.id.customProPicView, R.id.countText },
				CursorAdapter.FLAG_AUTO_REQUERY);
		adapter.setViewBinder(new ChatListViewBinder(this));
		chatList.setAdapter(adapter);
		chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter returns its shared cursor already moved to this row, so the values
				// are read right away.
				Cursor row = (Cursor) parent.getItemAtPosition(position);
				openChat(row.getString(row.getColumnIndex("chat_id")),
						row.getString(row.getColumnIndex("name")));
			}
		});
		// The list shows again once the back stack is back to empty
		getSupportFragmentManager().addOnBackStackChangedListener(
				new FragmentManager.OnBackStackChangedListener() {
					@Override
					public void onBackStackChanged() {
						// Shows the list only when no chat fragment is on the back stack, and
						// hides it otherwise.
						chatList.setVisibility(getSupportFragmentManager()
								.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
					}
				});
	}

	/**
	 * Replaces the list with the messages of one chat; Back returns to the list.
	 */
	void openChat(String chatId, String name) {
		MessagesFragment fragment = new MessagesFragment();
		Bundle args = new Bundle();
		args.putString("chat_id", chatId);
		args.putString("name", name);
		fragment.setArguments(args);
		// Hidden at once because commit runs later; the back stack listener only fires when the
		// stack changes.
		chatList.setVisibility(View.GONE);
		// addToBackStack lets Back pop the fragment. The listener above then sees an empty stack
		// and shows the list again.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.chatContainer, fragment).addToBackStack(null).commit();
	}
}
