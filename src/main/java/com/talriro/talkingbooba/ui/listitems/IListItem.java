package com.talriro.talkingbooba.ui.listitems;

import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a list: it makes or refills its view, and handles taps on it.
 */
public interface IListItem {
    public View getView(View convertView, ViewGroup parent);
}
