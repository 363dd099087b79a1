/*
 * Stand-in for the paging list widget's adapter base (the widget is not served by any registry),
 * written from this app's calls: PagingListView.onFinishLoading appends each page through addMoreItems.
 */
package com.paging.listview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {
    protected final List<T> items = new ArrayList<T>();

    public void addMoreItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
