/*
 * Turns an incoming push message into a single status-bar notification that opens the splash
 * screen. onMessage reads string extras from the delivered intent, logs title and header, and
 * stops when no "title" extra is present; otherwise it passes header and title to
 * createPushNotification. That method uses the header as the notification title, or the app name
 * when the header is null or empty, and the title extra as its text. It wraps a splash-screen
 * intent carrying "ispush" in a back stack and posts the result under one fixed id, so each new
 * push replaces the previous notification.
 */
package com.talriro.talkingbooba.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.arellomobile.android.push.PushGCMIntentService;
import com.talriro.talkingbooba.ActivitySplash;
import com.talriro.talkingbooba.R;
import com.talriro.talkingbooba.utility.L;

public class PushGcmIntentService extends PushGCMIntentService {
	 private static int number = 0;
	 /**
	  * Every notification is posted under this id, so a new push replaces the one already shown
	  * instead of adding a second entry.
	  */
	 private static final int NOTIFICATION_ID = 0;
	 
	    public PushGcmIntentService() {
	    }
	 
	    @Override
	    protected void onMessage(Context context, Intent intent) {
	        // Both the intent and its extras are checked, so a message missing either is dropped
	        // without logging.
	        if (intent != null) {
	            Bundle extras = intent.getExtras();
	            if (extras != null) {	                 
	                String header = extras.getString("header", null);
	                String message = extras.getString("b", null);
	                String longMessage = extras.getString("s", null);
	                String action = extras.getString("ci", null);
	                String title = extras.getString("title", null);	
	                L.e("RECIEVED MESSAGE " + title + " " + header);
	                // проверяет, пришло ли поле title                
	                if (title == null) {
	                	L.e("Push title == null, return");
	                    return;
	                }	                
	                createPushNotification(header, title);
	            }
	        }
	    }
	  
	    private void createPushNotification(String header, String title) {
	    	                
            // устанавливает текст push-уведомления
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.ic_stat_push)                            
                            .setContentTitle(header != null && !header.isEmpty() ? header : getString(R.string.app_name))
                            .setContentText(title)                            
                            .setAutoCancel(true)
                            .setOngoing(true);            
            // создает intent для открытия Activity
            Intent resultIntent = new Intent(this, ActivitySplash.class);
            // Marks this launch as coming from a push notification, as opposed to a normal start
            // of the splash screen.
            resultIntent.putExtra("ispush", true);
           
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);            
            // добавляет back stack
            stackBuilder.addParentStack(ActivitySplash.class);            
            stackBuilder.addNextIntent(resultIntent);
            
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes, with
            // its extras replaced by those of the newest intent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                    0,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );            
            builder.setContentIntent(resultPendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	            
            // запускает нотификацию
            Notification notification = builder.build();
            // Plain assignment overwrites every flag that build() set, including the ongoing flag,
            // so the posted notification carries only FLAG_AUTO_CANCEL and is removed once tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, notification);                            
        }
}
