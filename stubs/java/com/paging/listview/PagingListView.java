/*
 * Stand-in for the paging list widget (not served by any registry), written from this app's calls:
 * a ListView that asks its Pagingable for more items when it is scrolled to its last row while more
 * are expected and none are loading; onFinishLoading appends a page to its adapter and records
 * whether more remain.
 */
package com.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private Pagingable mPagingable;
    private PagingBaseAdapter mAdapter;
    private boolean mLoading;
    private boolean mHasMoreItems;

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mPagingable != null && mHasMoreItems && !mLoading && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mLoading = true;
                    mPagingable.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable pagingable) {
        mPagingable = pagingable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = (PagingBaseAdapter) adapter;
        super.setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
        mHasMoreItems = hasMoreItems;
        mLoading = false;
        if (newItems != null) {
            mAdapter.addMoreItems(newItems);
        }
    }
}
