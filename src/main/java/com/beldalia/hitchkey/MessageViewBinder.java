/*
 * Binds chat message rows from a cursor. A non-empty from_cid marks an incoming message, which is
 * placed left on the box background. Otherwise the message is one's own, placed right on the
 * my_msg background and given a delivery status mark. The time view shows the fragment's formatted
 * timestamp.
 */
package com.beldalia.hitchkey;

import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

class MessageViewBinder implements SimpleCursorAdapter.ViewBinder {

	MessageViewBinder(MessagesFragment fragment) {
		this.fragment = fragment;
	}

	final MessagesFragment fragment;

	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		String fromCid = cursor.getString(cursor
				.getColumnIndex("from_cid"));
		cursor.getString(cursor
				.getColumnIndex("to_cid"));
		switch (view.getId()) {
		case R.id.text1:
			LinearLayout lytContent = (LinearLayout) view.getParent();
			LinearLayout lytParent = (LinearLayout) lytContent.getParent();

			if (fromCid != null && fromCid.length() > 0) {
				lytParent.setGravity(Gravity.LEFT);
				// The wide padding on the far side keeps a bubble off the opposite edge: 100 on
				// the right for incoming messages, 100 on the left for one's own.
				lytParent.setPadding(10, 10, 100, 10);
				lytContent.setBackgroundResource(R.drawable.box);
			} else {
				lytParent.setGravity(Gravity.RIGHT);
				lytParent.setPadding(100, 10, 10, 10);
				lytContent.setBackgroundResource(R.drawable.my_msg);
			}
			// The adapter still binds the message text itself
			return false;
		case R.id.txtdelstat:
			TextView indicator = (TextView) view;
			String status = cursor.getString(columnIndex);
			// A null status counts as pending; a status outside the four listed sets no text.
			if (status == null || status.equals("PENDING")) {
				indicator.setText("⏳");
			} else if (status.equals("SENT")) {
				indicator.setText("←");
			} else if (status.equals("DELIVERED")) {
				indicator.setText("⇇");
			} else if (status.equals("FAILED")) {
				indicator.setText("✘");
			}
			// The status mark shows on one's own messages, those with no from_cid.
			if (fromCid == null || fromCid.length() == 0) {
				indicator.setVisibility(View.VISIBLE);
			} else {
				indicator.setVisibility(View.GONE);
			}
			return true;
		case R.id.txttime:
			TextView chatTime = (TextView) view;
			chatTime.setText(this.fragment.formatTimestamp(cursor.getString(columnIndex)));
			return true;
		default:
			return false;
		}
	}
}
