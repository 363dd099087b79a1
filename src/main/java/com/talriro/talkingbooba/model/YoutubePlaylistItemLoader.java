/*
 * Loads a YouTube playlist page by page in the background and hands each page to a listener as
 * list items. loadMore runs load off the main thread; load asks the playlist items endpoint for up
 * to 50 entries from the current page token, collects their video ids, fetches details for all of
 * them in one videos request, and replaces the shared item list. It then stores the next-page
 * token, and the listener learns through hasMore whether another page exists.
 */
package com.talriro.talkingbooba.model;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.util.Key;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.google.common.base.Joiner;
import com.talriro.talkingbooba.ActivityYoutubePlaylist;
import com.talriro.talkingbooba.ui.listitems.IListItem;
import com.talriro.talkingbooba.ui.listitems.ListItemYoutubePlaylist;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns YouTube playlist API data into list items, a page at a time.
 */
public class YoutubePlaylistItemLoader {
	
	private String mPlaylistId;
	/**
	 * Starts as empty text so the first request asks for the first page, and becomes null after
	 * the last page, after which load makes no requests.
	 */
	private String mNextToken;
	private YouTube mYoutube;
	/**
	 * Held weakly; items are built with whatever get returns at load time, which is null once the
	 * activity has been collected.
	 */
	private WeakReference<Activity> mActivityRef;
	/**
	 * The listener receives this same list object each time, and the next loaded page clears and
	 * refills it.
	 */
	private List<IListItem> mPlaylistVideos = new ArrayList<IListItem>();
	private IYoutubePlaylistLoader mLoaderListener; 
	
	public static interface IYoutubePlaylistLoader {
		public void onLoadComplete(boolean hasMore, List<IListItem> loadedItems);
		public void onLoadError(Exception e);
	}
	
	/**
	 * Every request gets a JSON parser, which parseAs needs to turn responses into YouTube model
	 * objects.
	 */
	private HttpRequestFactory mRequestFactory =
			ActivityYoutubePlaylist.HTTP_TRANSPORT.createRequestFactory(new HttpRequestInitializer() {
				@Override
				public void initialize(HttpRequest request) {
					request.setParser(new JsonObjectParser(ActivityYoutubePlaylist.JSON_FACTORY));
				}
			});
	
	public YoutubePlaylistItemLoader(Activity context, YouTube youTubeObject, IYoutubePlaylistLoader listener, String playlistId) {
		mActivityRef = new WeakReference<Activity>(context);
		mYoutube = youTubeObject;
		mLoaderListener = listener;
		mPlaylistId = playlistId;
		mNextToken = "";
	}
	
	/**
	 * onPostExecute reports completion only after a successful load; a failed one reports through
	 * onLoadError alone, on the background thread. hasMore is false once the token is null.
	 */
	public void loadMore() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return load();
			}
			@Override
			protected void onPostExecute(Boolean loaded) {
				if (loaded && mLoaderListener != null) {
					mLoaderListener.onLoadComplete(mNextToken != null, mPlaylistVideos);
				}
			}
		}.execute();
	}
	
	private boolean load() {
		try {
			// With the token null, load returns true without requests, so the listener is told
			// hasMore false along with the list from the last page.
			if (mNextToken != null) {
				// Loading youtube playlist item
				GoogleUrl playlistItemsUrl = GoogleUrl.listPlaylistItems(mNextToken, mPlaylistId);
				HttpResponse playlistItemsResponse = mRequestFactory.buildGetRequest(playlistItemsUrl).execute();
				PlaylistItemListResponse playlistItemResult = playlistItemsResponse.parseAs(PlaylistItemListResponse.class);
				List<PlaylistItem> playlistItemList = playlistItemResult.getItems();
				List<String> videoIds = new ArrayList<String>();
				for (PlaylistItem item : playlistItemList) {
					videoIds.add(item.getSnippet().getResourceId().getVideoId());
				}

				// Loading youtube video data
				String joinedVideoIds = Joiner.on(',').join(videoIds);
				GoogleUrl videoListUrl = GoogleUrl.listVideos(joinedVideoIds);
				HttpResponse videoListResponse = mRequestFactory.buildGetRequest(videoListUrl).execute();
				VideoListResponse videoListResult = videoListResponse.parseAs(VideoListResponse.class);
				mPlaylistVideos.clear();
				for (Video video : videoListResult.getItems()) {
					mPlaylistVideos.add(new ListItemYoutubePlaylist(mActivityRef.get(), mYoutube, video));
				}

				// Set only after both requests succeed, so a failed page keeps its token and the
				// next loadMore asks for it again.
				mNextToken = playlistItemResult.getNextPageToken();	
			}
			return true;
		} catch (Exception e) {
			if (mLoaderListener != null) mLoaderListener.onLoadError(e);
			return false;
		}
	}
	
	/**
	 * Simple extension of <code>GenericUrl</code> that will encode any constructed URL with the required key
	 */
	public static class GoogleUrl extends GenericUrl {
		@Key
		private final String key = "YOUR_API_KEY";
		
		private GoogleUrl(String encodedUrl) {
			super(encodedUrl);
		}
		
		public static GoogleUrl listPlaylistItems(String nextPageToken, String playlistId) {
			StringBuilder query = new StringBuilder();
			
			query.append("https://www.googleapis.com/youtube/v3/playlistItems?");
			query.append("part=snippet%2Cid&maxResults=50&pageToken=");
			// A null token becomes an empty pageToken; %2C is an encoded comma in the part list.
			query.append(nextPageToken == null ? "" : nextPageToken);
			query.append("&playlistId=");
			query.append(playlistId);
			
			return new GoogleUrl(query.toString());
		}

		public static GoogleUrl listVideos(String videoIds) {
			StringBuilder query = new StringBuilder();
			
			query.append("https://www.googleapis.com/youtube/v3/videos?");
			query.append("part=snippet%2C+statistics%2CcontentDetails&id=");
			query.append(videoIds);
			
			return new GoogleUrl(query.toString());
		}
	}
}
