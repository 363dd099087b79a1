/*
 * Displays a YouTube playlist in a list that loads further pages as the user scrolls. onCreate
 * creates the adapter and reads the playlist id from the arguments. onCreateView then wires the
 * list to that adapter and to its empty-text view, builds a loader from the host activity's
 * mYoutube field, and requests the first page. The list calls onLoadMoreItems for each later page.
 * The loader answers through onLoadComplete or onLoadError, which pass the items or an end-of-data
 * signal to the list.
 */
package com.talriro.talkingbooba.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriro.talkingbooba.ActivityYoutubePlaylist;
import com.talriro.talkingbooba.R;
import com.talriro.talkingbooba.model.YoutubePlaylistItemLoader;
import com.talriro.talkingbooba.ui.adapters.PagingListItemAdapter;
import com.talriro.talkingbooba.ui.listitems.IListItem;
import com.talriro.talkingbooba.utility.L;
import com.talriro.talkingbooba.utility.Localization;
import com.paging.listview.PagingListView;

import java.util.List;

public class FragmentYoutubePlaylist extends Fragment implements PagingListView.Pagingable,
        YoutubePlaylistItemLoader.IYoutubePlaylistLoader {

    /**
     * Argument key under which the caller must pass the playlist id; onCreate reads it.
     */
    public static final String EXTRA_PLAYLIST_ID = "playlistId";
    private String mPlaylistId;
    private PagingListItemAdapter mAdapter;
    private TextView mTextEmpty;
    private PagingListView mPagingListView;
    private YoutubePlaylistItemLoader mPlaylistLoader;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yt_playlist, null);

        mTextEmpty = (TextView) view.findViewById(android.R.id.empty);
        mTextEmpty.setText(Localization.getString("playlist_screen_loading_text"));
        mPagingListView = (PagingListView) view.findViewById(R.id.paging_listview);
        mPagingListView.setEmptyView(mTextEmpty);
        mPagingListView.setPagingableListener(this);
        // mAdapter is already set here because onCreate runs before onCreateView.
        mPagingListView.setAdapter(mAdapter);


        // The cast requires the host activity to be ActivityYoutubePlaylist; any other host throws
        // ClassCastException here.
        mPlaylistLoader = new YoutubePlaylistItemLoader(getActivity(), ((ActivityYoutubePlaylist)getActivity()).mYoutube, this, mPlaylistId);
        
        // Requests the first page at once; the empty view shows the loading text until items
        // arrive.
        mPlaylistLoader.loadMore();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new PagingListItemAdapter();
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // bundle.
        mPlaylistId = getArguments().getString(EXTRA_PLAYLIST_ID);
    }

    @Override
    public void onLoadComplete(boolean hasMore, List<IListItem> data) {
        try {
            // A null page is treated as the end of the playlist, and the list stops asking for
            // more.
            if (data == null) {
                mPagingListView.onFinishLoading(false, null);
            } else {
                mPagingListView.onFinishLoading(hasMore, data);
            }
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    public void onLoadError(Exception e) {
        try {
            // Runs the view changes on the UI thread because the loader may report errors from
            // another thread. getActivity() is null once the fragment is detached; the exception
            // that follows is caught and logged below.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTextEmpty.setText(Localization.getString("playlist_screen_loading_error_text"));
                    mPagingListView.onFinishLoading(false, null);
                }
            });
        } catch (Exception ee) {
            L.e(ee);
        }
        L.e("onLoadError", e);
    }

    @Override
    public void onLoadMoreItems() {
        L.e("load more");
        mPlaylistLoader.loadMore();
    }
}
