/*
 * Binds chat-list rows from a cursor. The profile picture view gets the column's string through
 * updateProfile, and the count view shows an unread-message phrase. Any other view returns false,
 * so the adapter binds it itself.
 */
package com.beldalia.hitchkey;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.beldalia.hitchkey.utility.ProfilePicCustomView;

class ChatListViewBinder implements SimpleCursorAdapter.ViewBinder {

	final MessagingListActivity activity;

	ChatListViewBinder(MessagingListActivity activity) {
		this.activity = activity;
	}

	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		switch (view.getId()) {
		case R.id.customProPicView:
			ProfilePicCustomView fbImage = (ProfilePicCustomView) view;
			fbImage.updateProfile(cursor.getString(columnIndex), null);
			return true;
		case R.id.countText:
			int newMsgCount = cursor.getInt(columnIndex);
			// A reused row's text is cleared for a zero count.
			if (newMsgCount > 0) {
				TextView countText = (TextView) view;
				// For 1 the suffix is empty, giving "1 new message"; for 3 it is "s", giving "3
				// new messages".
				countText.setText(String.format("%d new message%s",
						newMsgCount, newMsgCount == 1 ? "" : "s"));
			} else {
				((TextView) view).setText("");
			}
			return true;
		default:
			return false;
		}
	}
}
