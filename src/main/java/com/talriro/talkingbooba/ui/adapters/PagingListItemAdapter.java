package com.talriro.talkingbooba.ui.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.paging.listview.PagingBaseAdapter;
import com.talriro.talkingbooba.ui.listitems.IListItem;

/**
 * The paging list's adapter: each row is drawn by its own item.
 */
public class PagingListItemAdapter extends PagingBaseAdapter<IListItem> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).getView(convertView, parent);
    }
}
