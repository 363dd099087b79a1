/*
 * Subscribes the signed-in YouTube account to the channel named in AppConfig until a preference
 * records that this is done. subscribeIfNeed requires a YouTube client, yt_subscribed still unset
 * and yt_permitted set, then starts a background task. That task lists the account's subscriptions
 * to the channel and inserts one if none exist. Either an existing subscription or a successful
 * insert sets yt_subscribed, so later calls stop early.
 */
package com.talriro.talkingbooba.model;

import android.os.AsyncTask;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.talriro.talkingbooba.App;
import com.talriro.talkingbooba.utility.L;
import com.talriro.talkingbooba.utility.PreferencesManager;

import java.io.IOException;
import java.util.Map;

public class YoutubeSubscriber extends AsyncTask<Void, Void, Void> {
	
	private YouTube mYoutube;
	
	private String channelId;
	
	public static void subscribeIfNeed(YouTube youtube){
		if(youtube == null){
			return;
		}
		if(PreferencesManager.getInst().get("yt_subscribed", false)){
			return;
		}
		if(!PreferencesManager.getInst().get("yt_permitted", false)){
			return;
		}
		
		new YoutubeSubscriber(youtube).execute();
	}
	
	private YoutubeSubscriber(YouTube youTube){
		mYoutube = youTube;
		// The channel id is read once, when the task is built.
		channelId = AppConfig.instance.youtubeChannel;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
	
		boolean needSubscribe;
		try{
			// True when no subscription to the channel was found. A failed query leaves the flag
			// unset, so a later call retries.
			needSubscribe = isNeedSubscribe();
		}catch (IOException e) {
			L.e(e);
			return null;
		}catch (Exception e) {
			L.e(e);
			return null;
		}

		if(!needSubscribe){
			// An existing subscription counts as done, so there is no insert and no analytics
			// event.
			PreferencesManager.getInst().put("yt_subscribed", true);
		}else{

			boolean success = subscribe();
			
			if(success){
				// The flag is stored before the analytics event, so a failed send does not lead to
				// a second subscribe.
				PreferencesManager.getInst().put("yt_subscribed", true);
				
				try{
					Map<String, String> transaction = MapBuilder.createEvent("events",
							"subscribtion_channel",
							null,
							null).build();
					EasyTracker.getInstance(App.getInstance()).send(transaction);
					L.e("send to ga: subscription success");
				}catch (Exception e) {
					L.e(e);
				}
			}
		}
		
		return null;
	}
	
	private boolean isNeedSubscribe() throws IOException{
		YouTube.Subscriptions.List subscriptionListRequest = mYoutube.subscriptions().list("id");
		subscriptionListRequest.setForChannelId(channelId);
		// mine limits the search to the authorised account, and part id keeps the response to bare
		// ids, since only their count is checked.
		subscriptionListRequest.setMine(true);

		SubscriptionListResponse resp = subscriptionListRequest.execute();
		if(resp.getItems().size() == 0){
			return true;
		}else{
			return false;
		}
	}

	private boolean subscribe(){
		L.e("subscribe");
		boolean success = false;
		
		try{
			ResourceId resourceId = new ResourceId();
			resourceId.setChannelId(channelId);
			resourceId.setKind("youtube#channel");
	
			SubscriptionSnippet snippet = new SubscriptionSnippet();
			snippet.setResourceId(resourceId);
	
			Subscription subscription = new Subscription();
			subscription.setSnippet(snippet);
	
			YouTube.Subscriptions.Insert subscriptionInsert =  mYoutube.subscriptions().insert("id,snippet", subscription);
			
			// Any failure, including a response without a snippet, yields false and leaves the
			// flag unset for a later retry.
			Subscription returnedSubscription = subscriptionInsert.execute();
			
			if(returnedSubscription.getSnippet() != null){
				success = true;
			}
		}catch (Exception e) {
			L.e(e);
		}
		
		return success;
	}

}
