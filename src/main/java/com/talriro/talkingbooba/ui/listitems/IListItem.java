package com.talriro.talkingbooba.ui.listitems;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a list: it makes or refills its view, which handles the row's taps.
 */
public interface IListItem {
    public View getView(View convertView, ViewGroup parent);
}
