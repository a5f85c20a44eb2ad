/* Stand-in for Google Play services' GoogleCloudMessaging (not served by any registry): a push
 * service whose registration id is derived from the app's package name and the sender ids.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The shared client, made again after close(). */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging(context);
		}
		return instance;
	}

	/** The kind of a received message: its "message_type" extra, else "gcm". */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : "gcm";
	}

	/** Registers for messages from the senders; the same app and senders always get the same id. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		StringBuilder name = new StringBuilder(context.getPackageName());
		for (String senderId : senderIds) {
			if (senderId == null || senderId.length() == 0) {
				throw new IOException("INVALID_SENDER");
			}
			name.append(':').append(senderId);
		}
		// The id is derived here with no network call, unlike Play services, where the GCM server
		// issues it.
		return UUID.nameUUIDFromBytes(name.toString().getBytes(Charset.forName("UTF-8"))).toString();
	}

	/** Releases the client; getInstance makes a new one. */
	public void close() {
		synchronized (GoogleCloudMessaging.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
