/*
 * Handles each incoming GCM intent under a partial wake lock and sorts it by its extras. An intent
 * with from_cid is chat traffic. If it carries delivery_status, the stored message with that
 * msg_id gets the new status. Otherwise the sender is recorded in the chat list, the message is
 * stored, a receipt is sent through DeliveryReceiptTask, and a notification may be shown. An
 * intent without from_cid but with a request id is upserted into RequestDatabase by
 * handleRequestIntent. The helper methods read the context field, which onReceive sets first.
 */
package com.beldalia.hitchkey.client;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.beldalia.hitchkey.HitchKeyMainActivity;
import com.beldalia.hitchkey.MessagingListActivity;
import com.beldalia.hitchkey.MessagingProvider;
import com.beldalia.hitchkey.R;
import com.beldalia.hitchkey.database.RequestDatabase;
import com.beldalia.hitchkey.database.RequestRecord;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.RequestField;

/**
 * Receives GCM intents and stores incoming chat messages, delivery
 * statuses and ride requests, showing a notification when enabled.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver{
	
    /**
     * Assigned at the start of each onReceive; handleRequestIntent and both notification helpers
     * read it, so they cannot run before that.
     */
    private Context context;
    
    /**
     * Builds an unsynced RequestRecord from the intent extras and writes it by id. It updates the
     * row when one exists and inserts otherwise, because inserting an existing primary key would
     * not replace the row.
     */
    private void handleRequestIntent(Intent intent, String requestId){
		String msg = intent.getStringExtra("msg");
		String fromEmail = intent.getStringExtra("fromEmail");
		String toEmail = intent.getStringExtra("toEmail");
		String actRouteId = intent.getStringExtra(RequestField.REQUEST_ACTROUTE_ID.toString());
		String sendStatusTo = intent.getStringExtra(RequestField.REQUEST_SEND_STATUS_TO.toString());
		String status = intent.getStringExtra(RequestField.REQUEST_STATUS.toString());
		String startPoint = intent.getStringExtra(RequestField.REQUEST_STARTPOINT.toString());
		String endPoint = intent.getStringExtra(RequestField.REQUEST_ENDPOINT.toString());
		String departTime = intent.getStringExtra(RequestField.REQUEST_DEPARTTIME.toString());
		String ownerDepartTime = intent.getStringExtra(RequestField.REQUEST_OWNERDEPARTTIME.toString());
		String createdDateTime = intent.getStringExtra(RequestField.REQUEST_CREATED_DATETIME.toString());
		String updatedDateTime = intent.getStringExtra(RequestField.REQUEST_UPDATED_DATETIME.toString());
		
		RequestDatabase requestDB = new RequestDatabase(context);
		
		RequestRecord currentRequest = requestDB.findById(requestId);
		
		// The final false marks the record as not yet synced, so getUnsyncedRequests returns it
		// until it is stored as synced.
		RequestRecord request = new RequestRecord(requestId, actRouteId, fromEmail, 
				toEmail, sendStatusTo, status, msg, startPoint, endPoint, 
				departTime, ownerDepartTime, createdDateTime, updatedDateTime, false);
		
		if(currentRequest != null){
			requestDB.updateRequest(request);
		} else {
			requestDB.insertRequest(request);
		}
		
		// Gated by the new-message preference; the notification shows the request status as its
		// text.
		if(PreferencesStore.isNewMessageNotificationEnabled()){
			showRequestNotification(request, true);
		}
    }
    
    /**
     * Posts or replaces the single request notification; a null record posts nothing.
     */
    private void showRequestNotification(RequestRecord newRequest, boolean canOpenRequest){
    	if(newRequest != null){
	    	NotificationManager nm = (NotificationManager) context
	                .getSystemService(Context.NOTIFICATION_SERVICE);
	        Notification.Builder mBuilder = new Notification.Builder(context)
				.setAutoCancel(true)
	    		.setSmallIcon(R.drawable.ic_launcher).setContentTitle(
	                context.getString(R.string.app_name)).setContentText(newRequest.status);
	        	    		
	        // A sound is set only when the stored ringtone is neither null nor empty.
	        if(!TextUtils.isEmpty(PreferencesStore.getNotificationRingtone())){
	        	mBuilder.setSound(Uri.parse(PreferencesStore.getNotificationRingtone()));
	        }
	        
	        // Only in this case does tapping open HitchKeyMainActivity with the OpenRequest extra;
	        // otherwise the notification has no tap action.
	        if(canOpenRequest){
	        	 // Creates an explicit intent for an Activity in your app
		        Intent resultIntent = new Intent(context, HitchKeyMainActivity.class);
		        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		        resultIntent.putExtra("OpenRequest", true);
		        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes
		        // its extras, keeping it apart from the chat notification's code 1.
		        PendingIntent resultPendingIntent =
		                PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        mBuilder.setContentIntent(resultPendingIntent);
	        }
	        
	        // The fixed id 0 makes a newer request notification replace the previous one instead
	        // of stacking.
	        nm.notify(0, mBuilder.build());
    	}
    	
    }
    
    private void showMessageNotification(String newMessage, boolean canOpenMessage){
    	NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder mBuilder = new Notification.Builder(context)
			.setAutoCancel(true)
    		.setSmallIcon(R.drawable.ic_launcher).setContentTitle(
                context.getString(R.string.app_name)).setContentText(newMessage);
    	    		
        if(!TextUtils.isEmpty(PreferencesStore.getNotificationRingtone())){
        	mBuilder.setSound(Uri.parse(PreferencesStore.getNotificationRingtone()));
        }
        
        if(canOpenMessage){
        	 // Creates an explicit intent for an Activity in your app
	        Intent resultIntent = new Intent(context, MessagingListActivity.class);
	        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        PendingIntent resultPendingIntent =
	                PendingIntent.getActivity(context, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	        mBuilder.setContentIntent(resultPendingIntent);
        }
        
        // The fixed id 1 and request code 1 keep chat notifications apart from request ones, while
        // each kind replaces its own earlier notification.
        nm.notify(1, mBuilder.build());
    }
	
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because every helper called below reads the context from this field.
        this.context = context;
    	// Acquire wakelock while the intent is handled
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The partial wake lock keeps the CPU running during database and provider work. The
        // finally block releases it on every path, including the early return.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GcmBroadcastReceiver");
        wl.acquire();
        try {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            String messageType = gcm.getMessageType(intent);
            // Error and deleted-messages notices are dropped without setting a result code.
            if ("send_error".equals(messageType) ||
                    "deleted_messages".equals(messageType)) {
                return;
            }
            //GcmBroadcastReceiver is called for every intent (request or message)
        	//If has from_cid then this is a message
        	String cid = intent.getStringExtra("from_cid");
            if (cid != null && cid.length() > 0) {
                String msg = intent.getStringExtra("msg");
                String name = intent.getStringExtra("name");
                String fbProfileId = intent.getStringExtra("fb_profile_id");
                String messageId = intent.getStringExtra("msg_id");
                String deliveryStatus = intent.getStringExtra("delivery_status");
                // A delivery_status extra marks a status change for an earlier message, so only
                // that message's row is updated.
                if(deliveryStatus != null){
                	ContentValues values = new ContentValues(1);
                	values.put("delivery_status", deliveryStatus);
                	String[] selectionValues = { String.valueOf(messageId) };
    	            context.getContentResolver().update(MessagingProvider.CHAT_CONTENT_URI, values,
    	                   "msg_id=?", selectionValues);
                } else {
                	// The sender's chat list entry is inserted first; a SQLException there is
                	// logged and does not stop the message from being stored.
                	try {
            			ContentValues values = new ContentValues(2);
        	            values.put("name", name);
        	            values.put("chat_id", cid);
        	            values.put("fb_profile_id", fbProfileId);
        	            context.getContentResolver().insert(MessagingProvider.CHAT_LIST_CONTENT_URI, values);
            		} catch(SQLException e){
            			Log.e("MessagingError", e.getMessage());
            		}
                	
                	ContentValues values = new ContentValues(3);
                    values.put("msg", msg);
                    values.put("from_cid", cid);
                    values.put("msg_id", messageId);
                    context.getContentResolver().insert(MessagingProvider.CHAT_CONTENT_URI, values);
                    
                    //start delivery receipt via asynctask
                    new DeliveryReceiptTask(this, cid, messageId, context).execute();
                    
                    if(PreferencesStore.isNewMessageNotificationEnabled()){
                    	showMessageNotification(name +": "+ msg, true);
                    }
                }
                // Reports RESULT_OK for both new messages and status updates.
                setResultCode(Activity.RESULT_OK);
            } else {
            	//check if there is requestid then this is a request
            	String requestId = intent.getStringExtra(RequestField.REQUEST_ID.toString());
            	
            	// An intent with neither from_cid nor a request id is ignored, yet it is still
            	// answered with RESULT_OK below.
            	if (requestId != null && requestId.length() > 0){
                	handleRequestIntent(intent, requestId);
                }
            	
                setResultCode(Activity.RESULT_OK);
            }
        } finally {
        	wl.release();
        }
    }
}
