/*
 * Reports one chat message as DELIVERED to the server on a background thread; GcmBroadcastReceiver
 * starts it right after storing an incoming message.
 */
package com.beldalia.hitchkey.client;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

class DeliveryReceiptTask extends AsyncTask<Void, Void, String> {
	
	final GcmBroadcastReceiver receiver;
	private final String chatId;
	private final String messageId;
	private final Context context;
	
	DeliveryReceiptTask(GcmBroadcastReceiver receiver, String chatId, String messageId, Context context) {
		this.receiver = receiver;
		this.chatId = chatId;
		this.messageId = messageId;
		this.context = context;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			ServerClient.sendDeliveryStatus(chatId, messageId,
					"DELIVERED", context);
		} catch (IOException e) {
			// An I/O failure is only printed, so the receipt is not retried and the task still
			// finishes with null.
			e.printStackTrace();
		}
		return null;
	}

}
